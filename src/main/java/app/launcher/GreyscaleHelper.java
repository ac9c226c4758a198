package app.launcher;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import app.focus.ActivityHolder;
import app.focus.AppConfig;

public class GreyscaleHelper {
    public static GreyscaleHelper instance;

    public static GreyscaleHelper getInstance() {
        if (instance == null) {
            instance = new GreyscaleHelper();
        }

        return instance;
    }

    public void setGreyscale(View view, boolean enforceFocus) {
        // Construct a ColorMatrix to convert the view to grayscale
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 gives grey and 1 leaves colours unchanged, so the same call also restores
        // colour.
        cm.setSaturation(enforceFocus ? 0 : 1);

        // Construct a paint with colour filter converting the view to grayscale
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));

        // Use paint to render the view with layer type of LAYER_TYPE_HARDWARE
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * Greyscale applies only when focus is enforced and AppConfig does not allow colour in focus
     * mode.
     */
    public boolean shouldApplyGreyscale(boolean enforceFocus) {
        if (enforceFocus) {
            Context context = ActivityHolder.getInstance().activity;
            return !AppConfig.getInstance(context).colourInFocusMode;
        } else {
            return false;
        }
    }
}
