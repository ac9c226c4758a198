package app.widget;

import android.widget.ImageView;
import android.widget.TextView;

import app.info.AppInfo;

/**
 * Holds the views and the app shown for one app item.
 */
public class AppItemViews {
    /**
     * All fields are public and stay null until the code that binds the item assigns them.
     */
    public TextView title;
    public TextView subtitle;
    public String packageName;
    public AppInfo appInfo;
    public ImageView icon;
}
