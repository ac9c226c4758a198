/*
 * Keeps app summaries (package name, label, focus app flag) keyed by package name, and mirrors
 * them as a JSON list in preferences under "apps_info_cache". The constructor decodes the stored
 * list once with Gson. After that, storeAppInfo merges new entries into the map and rewrites the
 * whole stored list. The context passed to the first getInstance call decides which preferences
 * are loaded; later contexts are ignored.
 */
package app.launcher;

import android.content.Context;
import android.util.Log;

import app.focus.PrefsStorage;
import app.info.AppInfo;
import app.info.AppSummary;
import app.info.AppSummaryListType;
import app.shared.helpers.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.google.gson.Gson;

public class AppsInfoCacheManager {
    public static AppsInfoCacheManager instance;
    public HashMap<String, AppSummary> cachedApps;

    public static AppsInfoCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppsInfoCacheManager(context);
        }

        return instance;
    }

    public AppsInfoCacheManager(Context context) {
        cachedApps = new HashMap<>();

        if (PrefsStorage.hasValue(context, "apps_info_cache")) {
            String serialized = PrefsStorage.getString(context, "apps_info_cache");
            Type listType = new AppSummaryListType().getType();
            ArrayList<AppSummary> appCache = new Gson().fromJson(serialized, listType);

            for (AppSummary summary : appCache) {
                Log.d("Converters", "Converted from cache: " + summary);
            }

            Log.d("AppsInfoCacheManager", "Conversion of cached app info complete.");

            // A later entry with the same package name replaces an earlier one, so duplicates in
            // the stored list collapse to one summary.
            for (AppSummary summary : appCache) {
                Log.d("AppsInfoCacheManager", summary.toString() + " (Retrieved cache app)");
                cachedApps.put(summary.packageName, summary);
            }
        }
    }

    public void storeAppInfo(List<AppInfo> appInfos, Context context) {
        for (AppInfo appInfo : appInfos) {
            cachedApps.remove(appInfo.packageName);
            // Each AppInfo is reduced to its package name, label and focus flag, and replaces any
            // summary already held for that package.
            AppSummary cachedInfo = new AppSummary(appInfo.packageName, appInfo.label, appInfo.focusApp);
            cachedApps.put(appInfo.packageName, cachedInfo);
        }

        // The whole map is serialized, not just the new entries, in HashMap value order, so the
        // stored order can differ between writes.
        String serialized = AppUtils.serializeCache(new ArrayList<>(cachedApps.values()));
        PrefsStorage.putString(context, "apps_info_cache", serialized);

        Log.d("AppsInfoCacheManager", "Storing serialized app cache info list complete.");
    }
}
