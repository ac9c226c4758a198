/*
 * Room entity for widget_info describing an app widget placed on the grid by widget id, span and
 * cell. The provider info is not stored. getProviderInfo refills it on demand through
 * WidgetHostManager, using the current activity held by ActivityHolder. equals and hashCode use
 * placement, span and widget id, and toString reports the provider package when it can be found.
 */
package app.info;

import android.appwidget.AppWidgetProviderInfo;

import androidx.room.Entity;
import androidx.room.Ignore;

import app.util.StringBuilderFactory;

import app.focus.ActivityHolder;
import app.launcher.WidgetHostManager;
import app.widget.ItemInfo;

/**
 * Holds information about a placed widget.
 */
@Entity(tableName = "widget_info")
public class WidgetInfo extends ItemInfo{

    /**
     * Stays -1 for infos built by the first two constructors, which never set it; only the copy
     * constructor assigns it.
     */
    public int widgetId = -1;
    //In case the widget id is available while there is no widget bound to this info, the bound widget is retrieved at runtime.
    @Ignore
    public AppWidgetProviderInfo providerInfo;
    public int kind;

    public WidgetInfo() {
        // Item type 1 is passed to ItemInfo.
        super(1);
    }

    /**
     * widgetId stays -1 here, so getProviderInfo uses this providerInfo as given unless it or its
     * provider is null.
     */
    public WidgetInfo(int spanX, int spanY, AppWidgetProviderInfo providerInfo) {
        super(1);
        this.spanX = spanX;
        this.spanY = spanY;
        this.providerInfo = providerInfo;
    }

    public WidgetInfo(WidgetInfo widgetInfo){
        super(1);
        this.spanX = widgetInfo.spanX;
        this.spanY = widgetInfo.spanY;
        this.providerInfo = widgetInfo.providerInfo;
        this.cellX = widgetInfo.cellX;
        this.cellY = widgetInfo.cellY;
        this.screen = widgetInfo.screen;
        // The provider info reference is copied rather than looked up again.
        this.widgetId = widgetInfo.widgetId;
        this.kind = widgetInfo.kind;
    }

    public AppWidgetProviderInfo getProviderInfo() {
        //Look the provider info up again if it or its provider is missing.
        if(providerInfo == null || providerInfo.provider == null) {
            // Without a current activity there is no context to look the widget up with, so the
            // old or null value is returned unchanged.
            if (ActivityHolder.getInstance().activity != null)
                providerInfo = WidgetHostManager.getInstance(ActivityHolder.getInstance().activity.getApplicationContext()).getWidgetInfo(this.widgetId);
        }
        // A lookup result is kept in the field, so later calls skip WidgetHostManager while it and
        // its provider stay non-null.
        return providerInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof  WidgetInfo))
            return false;
        else {
            WidgetInfo other = (WidgetInfo)obj;
            if(other.screen == this.screen && other.cellX == this.cellX && other.cellY == this.cellY && other.widgetId == this.widgetId
            && other.spanX == this.spanX && other.spanY == this.spanY)
                return true;
            else
                return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal widgets hash alike. For example, cellX 0, cellY
        // 0, screen 0, widgetId 5 and span 2x1 give 7*13 + 17*13 + 10 + 5 = 327.
        return (cellX + 7)*(screen + 13) + (cellY + 17)*(screen + 13) + widgetId*spanX + widgetId*spanY;
    }

    @Override
    public String toString() {
        String pkg = "unknown (widget not bound: null)";
        // This call may trigger the provider lookup and cache its result as a side effect of
        // building the log text.
        AppWidgetProviderInfo info = getProviderInfo();
        if(info != null && info.provider != null){
            pkg = info.provider.getPackageName();
        }
        return StringBuilderFactory.create("widget id=")
                .append(widgetId)
                .append(" x=")
                .append(cellX)
                .append(" y= ")
                .append(cellY)
                .append(" spanX=")
                .append(this.spanX)
                .append(" spanY=")
                .append(this.spanY)
                .append(" screen=")
                .append(this.screen)
                .append(" package name=")
                .append(pkg)
                .toString();
    }
}
