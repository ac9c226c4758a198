/*
 * Scans the launcher activities that the package manager reports. When their package names differ
 * from the last scan, it refreshes icons, launch intents and AppInfo objects in AppsInfoManager.
 * The first getInstance call runs a scan in the constructor with updateExisting false. Later
 * callers run updateApps themselves, passing true to keep known focus flags. updateViewModel then
 * sends a snapshot of all app infos to the database through the activity's AppInfoViewModel. The
 * last scan is kept in a static list shared by every instance.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.info.AppInfo;
import app.info.AppInfoViewModel;
import app.shared.helpers.AppUtils;
import app.util.StringBuilderFactory;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

public class AppsManager {
    public static AppsManager instance;
    /**
     * Holds the last scan that counted as changed. It starts empty, so the first scan counts as
     * changed unless the query returns no activities at all.
     */
    public static List<ResolveInfo> resolveInfos = new ArrayList<>();

    public AppsManager(Context context) {
        updateApps(context, false);
    }

    public static AppsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppsManager(context);
        }

        return instance;
    }

    /**
     * ViewModelProvider returns one AppInfoViewModel per activity and may construct it here, which
     * sets LiveData values, so this must run on the main thread. The app infos are copied into a
     * new list before being queued.
     */
    public void updateViewModel(FragmentActivity iconLinearLayoutStatic, boolean onCreate) {
        AppInfoViewModel viewModel = new ViewModelProvider(iconLinearLayoutStatic).get(AppInfoViewModel.class);

        if (onCreate) {
            viewModel.insertAppInfo(new ArrayList<>(AppsInfoManager.getInstance().appInfos.values()));
        } else {
            viewModel.insertUpdatedAppInfo(new ArrayList<>(AppsInfoManager.getInstance().appInfos.values()));
        }
    }

    /**
     * Returns true when the scan differed and the maps were refreshed, and false when nothing was
     * touched. Entries for packages missing from the new scan are never removed from the maps.
     */
    public boolean updateApps(Context context, boolean updateExisting) {
        Log.d("AppsManager", "Updating apps list.");
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");

        List<ResolveInfo> fetchedResolveInfos = packageManager.queryIntentActivities(intent, 0);
        List<ResolveInfo> previousResolveInfos = resolveInfos;
        Log.d("AppsManager", StringBuilderFactory
                .create("Comparing resolveInfoList1 with size=").append(fetchedResolveInfos.size())
                .append(" to resolveInfoList2 with size ").append(previousResolveInfos.size())
                .toString());

        // The apps count as changed unless both lists hold the same package names in the same order
        boolean updated = true;
        // Lists of different sizes count as changed without comparison. Same-size lists are
        // compared index by index on package name only. For example, [a, b] followed by [b, a]
        // counts as changed, but swapping one activity for another in the same package does not.
        if (fetchedResolveInfos.size() == previousResolveInfos.size()) {
            updated = false;
            for (int index = 0; index < previousResolveInfos.size(); index++) {
                if (!fetchedResolveInfos.get(index).activityInfo.packageName
                        .equals(previousResolveInfos.get(index).activityInfo.packageName)) {
                    Log.d("AppsManager", StringBuilderFactory
                            .create("ResolveInfo with pn=").append(previousResolveInfos.get(index).activityInfo.packageName)
                            .append(" not equal to resolveInfo with pn=")
                            .append(fetchedResolveInfos.get(index).activityInfo.packageName)
                            .toString());
                    updated = true;
                    break;
                }
            }
        }

        if (updated) {
            // Refresh the known apps, their icons and launch intents
            for (ResolveInfo resolve_info : fetchedResolveInfos) {
                String packageName = resolve_info.activityInfo.packageName;

                // A package that has a launcher activity but no launch intent from the package
                // manager is skipped.
                if (packageManager.getLaunchIntentForPackage(packageName) == null) {
                    Log.d("AppsManager", "Non-launchable package " + packageName);
                    continue;
                }

                ComponentName name = new ComponentName(packageName, resolve_info.activityInfo.name);
                Intent launch_intent = new Intent("android.intent.action.MAIN");
                launch_intent.addCategory("android.intent.category.LAUNCHER");
                // The stored intent names this exact activity, starts it in its own task and
                // brings an existing task to the front.
                launch_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                launch_intent.setComponent(name);

                // The launcher's own package is never stored.
                if (!packageName.equals(context.getPackageName())) {
                    Drawable drawable = resolve_info.activityInfo.loadIcon(packageManager);

                    if (drawable != null) {
                        String label = resolve_info.activityInfo.loadLabel(packageManager).toString();

                        AppsInfoManager appsInfoManager = AppsInfoManager.getInstance();
                        // Icons and launch intents are only added, never replaced, so the first
                        // one stored for a package stays across rescans.
                        if (!appsInfoManager.icons.containsKey(packageName)) {
                            appsInfoManager.icons.put(packageName, drawable);
                        }

                        // A package name that contains a social keyword starts as a non-focus app;
                        // every other package starts as a focus app.
                        boolean hasSocialKeyword = AppUtils.containsSocialKeyword(packageName);

                        AppInfo appInfo = new AppInfo(label, packageName, drawable, !hasSocialKeyword);

                        if (!appsInfoManager.launchIntents.containsKey(packageName)) {
                            appsInfoManager.launchIntents.put(packageName, launch_intent);
                        }

                        if (updateExisting && appsInfoManager.appInfos.containsKey(packageName)) {
                            // Keep a known app's current focus app status instead of resetting it.
                            appInfo.focusApp = AppsInfoManager.getInstance().isFocusApp(packageName);
                        }

                        Log.d("AppsManager", "New app added: " + appInfo);

                        // With updateExisting false, a second launcher activity of a package that
                        // is already stored lands here, and an identical label is dropped. If the
                        // stored label contains the checked word, the new info replaces it.
                        // Otherwise, unless the new label contains that word, the new info is
                        // stored as "<package>_copy", for example "com.x_copy", with this
                        // activity's intent; AppLauncher strips the suffix again. A third
                        // differing label overwrites the copy's info but not its icon or intent.
                        if (!updateExisting && AppsInfoManager.getInstance().appInfos.containsKey(appInfo.packageName)) {
                            if (AppsInfoManager.getInstance().appInfos.containsKey(appInfo.packageName)) {
                                Log.d("AppsManager", StringBuilderFactory
                                        .create("App was already added: packageName=")
                                        .append(appInfo.packageName)
                                        .append(" label=").append(appInfo.label)
                                        .toString());

                                String existingLabel = AppsInfoManager.getInstance().appInfos.get(appInfo.packageName).label;

                                if (!label.equals(existingLabel)) {
                                    if (existingLabel.contains("Google")) {
                                        Log.d("AppsManager", StringBuilderFactory
                                                .create("Two labels for Google app ")
                                                .append(appInfo.packageName)
                                                .append(", storing label ").append(appInfo.label)
                                                .toString());
                                        AppsInfoManager.getInstance().addAppInfo(appInfo);
                                    } else if (!appInfo.label.contains("Google")) {
                                        Log.d("AppsManager", StringBuilderFactory
                                                .create("Adding copy for label=").append(appInfo.label)
                                                .append(" with package name ").append(appInfo.packageName)
                                                .toString());

                                        String copyPackageName = packageName + "_copy";
                                        // The AppInfo object itself is renamed, so the entry under
                                        // the original package name stays as it was.
                                        appInfo.packageName = copyPackageName;

                                        AppsInfoManager.getInstance().addAppInfo(appInfo);
                                        AppsInfoManager copyIconsManager = AppsInfoManager.getInstance();
                                        if (!copyIconsManager.icons.containsKey(copyPackageName)) {
                                            copyIconsManager.icons.put(copyPackageName, drawable);
                                        }
                                        AppsInfoManager copyIntentsManager = AppsInfoManager.getInstance();
                                        if (!copyIntentsManager.launchIntents.containsKey(copyPackageName)) {
                                            copyIntentsManager.launchIntents.put(copyPackageName, launch_intent);
                                        }
                                    }
                                }
                            }
                        } else {
                            // New packages, and every package when updateExisting is true, land
                            // here. Each replaces its stored entry, with its focus flag set as
                            // above.
                            Log.d("AppsManager", StringBuilderFactory.create("New app added to all apps info: packageName=").append(appInfo.packageName).append(" label=").append(appInfo.label).toString());
                            AppsInfoManager.getInstance().addAppInfo(appInfo);
                        }
                    } else {
                        // A package whose icon loads as null gets an icon-less log line and no
                        // entry, although its launch intent was already built.
                        Log.d("AppsManager", StringBuilderFactory.create("Package without an icon: ").append(resolve_info.activityInfo.loadLabel(packageManager)).toString());
                    }
                }
            }

            // Store fetchedResolveInfos
            resolveInfos = fetchedResolveInfos;
        }

        return updated;
    }
}
