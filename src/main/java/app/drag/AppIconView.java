/*
 * Abstract LinearLayout base for icon views. It carries an image view and a package name, both
 * public fields with getters and setters, and centers its children in either constructor.
 */
package app.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

public abstract class AppIconView extends LinearLayout {
    public AppCompatImageView imageView;
    public String packageName;

    public AppIconView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public AppIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Returns the stored image view, or null when none has been set.
     */
    public AppCompatImageView getImageView() {
            if (imageView != null) {
                return imageView;
            }
        return null;
    }

    public void setImageView(AppCompatImageView imageView) {
        this.imageView = imageView;
    }

    public String getPackageName() { return packageName; }

    public void setPackageName(String packageName) { this.packageName = packageName; }

    // No-op by default.
    public void setCopyOnDrag(boolean copyOnDrag) {};

}
