/*
 * Creates, once per process, the AppWidgetManager and an AppWidgetHost whose host id comes from
 * the APPWIDGET_HOST_ID integer resource, and answers provider lookups by widget id. The
 * constructor also makes sure WidgetStorage has an instance and parses the comma-separated ids
 * stored under "appIds". The context passed to the first getInstance call is the one used; later
 * contexts are ignored.
 */
package app.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.util.Log;

import app.focus.PrefsStorage;
import app.util.StringBuilderFactory;

import com.callaza.R;

import java.util.ArrayList;
import java.util.Objects;

public class WidgetHostManager {
    public static WidgetHostManager instance;
    public AppWidgetManager widgetManager;
    public AppWidgetHost widgetHost;

    public WidgetHostManager(Context context) {
        if (WidgetStorage.instance == null) {
            WidgetStorage.instance = new WidgetStorage();
        }
        Objects.requireNonNull(WidgetStorage.instance);

        ArrayList<Integer> widgetIds = new ArrayList<>();

        if (PrefsStorage.hasValue(context, "appIds")) {
            String appIds = PrefsStorage.getString(context, "appIds");

            // Entries that are not integers are logged and skipped while the rest still parse; for
            // example, "a,3" yields only 3.
            for (String appId : appIds.split(",")) {
                try {
                    widgetIds.add(Integer.parseInt(appId));
                } catch (NumberFormatException ex) {
                    Log.w("WidgetStorageManager", StringBuilderFactory
                            .create("Exception occured in parsing widget id: ")
                            .append(ex.getLocalizedMessage()).toString());
                }
            }
        }

        widgetManager = AppWidgetManager.getInstance(context);
        widgetHost = new AppWidgetHost(context, context.getResources().getInteger(R.integer.APPWIDGET_HOST_ID));
    }

    public static WidgetHostManager getInstance(Context context) {
        if (instance == null) {
            instance = new WidgetHostManager(context);
        }

        return instance;
    }

    /**
     * The platform returns null for an id that is not bound to a provider.
     */
    public AppWidgetProviderInfo getWidgetInfo(int appWidgetId) {
        return widgetManager.getAppWidgetInfo(appWidgetId);
    }

}
