/*
 * Room entity for app_info_table, keyed by package name, describing a launcher app as a 1x1 grid
 * item. The icon is held in memory only and is not stored by Room. Equality rests on package name
 * plus focus flag, while the copy constructor also carries over placement fields.
 */
package app.info;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import app.widget.ItemInfo;

@Entity(tableName = "app_info_table")
public class AppInfo extends ItemInfo{

    public String label;
    @NonNull
    @PrimaryKey()
    public String packageName = "";

    @Ignore
    public Drawable icon;
    public long installTime;
    public boolean focusApp;

    public AppInfo() {
        // Item type 0 is passed to ItemInfo; FolderInfo passes 3 and WidgetInfo passes 1.
        super(0);
        this.spanY = 1;
        this.spanX = 1;
    }

    //Create a new AppInfo. The given package name is assumed to be a String which denotes a package
    @Ignore
    public AppInfo(String label, String packageName, Drawable icon, boolean isFocusApp) {
        // Chaining to the no-argument constructor sets item type 0 before the fields below are
        // filled in.
        this();
        this.label = label;
        this.packageName = packageName;
        this.icon = icon;
        this.installTime = 0;
        this.focusApp = isFocusApp;
        this.spanY = 1;
        this.spanX = 1;
    }

    @Ignore
    public AppInfo(AppInfo appInfo){
        // The icon reference is copied, so both objects share one Drawable.
        super(0);
        this.label = appInfo.label;
        this.packageName = appInfo.packageName;
        this.icon = appInfo.icon;
        this.installTime = appInfo.installTime;
        this.focusApp = appInfo.focusApp;
        this.cellX = appInfo.cellX;
        this.cellY = appInfo.cellY;
        this.screen = appInfo.screen;
        this.spanX = appInfo.spanX;
        this.spanY = appInfo.spanY;
        this.itemId = appInfo.itemId;
    }

    @Override
    public boolean equals(Object obj) {
        // Label, install time and placement are ignored, so two copies of one app at different
        // cells compare equal.
        return obj != null && obj instanceof AppInfo && ((AppInfo) obj).packageName.equals(this.packageName) && ((AppInfo) obj).focusApp == this.focusApp;
    }

    @Override
    public String toString() {
        return String.format("[App Info. PackageName: %s, focus app: %s, cellX= %s, cellY= %s, screen=%s]",
                        this.packageName, this.focusApp, this.cellX, this.cellY, this.screen);
    }

}
