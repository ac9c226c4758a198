/*
 * Holds app infos, icons, usage times and launch intents in four plain HashMaps behind one lazily
 * created instance. AppsManager fills these maps while scanning launcher activities, and
 * AppLauncher reads launch intents and focus status from them. A package with no stored info
 * counts as a focus app, so lookups on unknown names do not block anything. The maps are not
 * synchronized. joinLabels catches a ConcurrentModificationException and returns the labels it
 * gathered before the change.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.info.AppInfo;
import app.util.StringBuilderFactory;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

/**
 * In-memory store of app infos, icons, usage times and launch intents, all keyed by package name,
 * including "_copy" names.
 */
public class AppsInfoManager {
    public static AppsInfoManager instance;
    public HashMap<String, AppInfo> appInfos = new HashMap<>();

    public HashMap<String, Drawable> icons;
    public HashMap<String, Long> usageTimes;
    public HashMap<String, Intent> launchIntents;

    public AppsInfoManager() {
        this.icons = new HashMap<>();
        this.usageTimes = new HashMap<>();
        this.launchIntents = new HashMap<>();
    }

    public static AppsInfoManager getInstance() {
        if (instance == null) {
            instance = new AppsInfoManager();
        }

        return instance;
    }

    public void addAppInfo(AppInfo appInfo) {
        Log.d("AppsInfoManager", StringBuilderFactory.create("Adding new app: ").append(appInfo.label).toString());
        // Replaces any entry with the same package name, so the last call for a name wins.
        appInfos.remove(appInfo.packageName);
        appInfos.put(appInfo.packageName, appInfo);
    }

    public Drawable getIcon(String packageName) {
        return icons.get(packageName);
    }

    public AppInfo getAppInfo(String packageName) {
        return appInfos.get(packageName);
    }

    /**
     * Keeps the input order. Packages with no stored info pass, because isFocusApp treats them as
     * focus apps.
     */
    public ArrayList<String> filterFocusApps(ArrayList<String> packageNames) {
        ArrayList<String> enabledPackageNames = new ArrayList<>();

        for (String packageName : packageNames) {
            if (isFocusApp(packageName)) {
                enabledPackageNames.add(packageName);
            }
        }

        return enabledPackageNames;
    }

    /**
     * A stored intent takes priority. Otherwise the package manager is asked on every call, and
     * its result is not cached. If the context is null and nothing is stored, the map lookup
     * returns null.
     */
    public Intent getLaunchIntent(String packageName, Context context) {
        if (!launchIntents.containsKey(packageName) && context != null) {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            return launchIntent;
        } else {
            return launchIntents.get(packageName);
        }
    }

    /**
     * Labels come in HashMap order, separated by commas with no trailing comma. For example, apps
     * labelled A (focus) and B (not focus) give "A" when onlyFocusApps is true and "A,B" or "B,A"
     * otherwise. An empty map gives an empty string.
     */
    public final String joinLabels(boolean onlyFocusApps) {
        StringBuilder res = new StringBuilder();
        try {
            for (AppInfo appInfo : appInfos.values()) {
                if (onlyFocusApps) {
                    if (appInfo.focusApp) {
                        res.append(appInfo.label).append(",");
                    }
                } else {
                    res.append(appInfo.label).append(",");
                }
            }
        } catch (ConcurrentModificationException cme) {

        }

        // This also runs after an interrupted iteration, so a partial list is trimmed the same
        // way.
        if (res.length() > 0) {
            // Remove the last comma.
            res.deleteCharAt(res.length() - 1);
        }

        return res.toString();
    }

    /**
     * Packages with no recorded usage time give 0.
     */
    public long getUsageTime(String packageName) {
        return this.usageTimes.get(packageName) == null ? 0L : this.usageTimes.get(packageName).longValue();
    }

    public boolean isFocusApp(String packageName) {
        AppInfo appInfo = appInfos.get(packageName);
        // Only a stored app whose focusApp is false gives false; every other name gives true,
        // including one that was never added.
        return appInfo != null ? appInfo.focusApp : true;
    }
}
