/*
 * Keeps the app list in step with package installs, updates and removals. An update arrives as a
 * removal marked replacing, followed by an add. The removal only sets isUpdating, and the add
 * reads and clears it, so one receiver instance must get both broadcasts in that order. A real
 * removal drops the package from AppsInfoManager's map, the view model and the stored cache, then
 * resends the app list when data logging is on and a user is held. An add builds one AppInfo and
 * inserts it through the view model or, without one, straight into the cache.
 */
package app.focus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.info.AppInfo;
import app.info.AppInfoViewModel;
import app.launcher.AppsInfoCacheManager;
import app.launcher.AppsInfoManager;
import app.network.AppUsageUploader;
import app.shared.helpers.AppUtils;

import com.callaza.activities.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PackageChangeReceiver extends BroadcastReceiver {

    public boolean isUpdating;
    public AppInfoViewModel viewModel;

    /**
     * The view model comes from the activity's ViewModelProvider, so it is the instance that
     * activity holds. With a null activity it stays null and the paths below fall back or skip.
     */
    public PackageChangeReceiver(MainActivity activity) {
        if (activity != null) {
            ViewModel baseViewModel = new ViewModelProvider(activity).get(AppInfoViewModel.class);
             viewModel = (AppInfoViewModel) baseViewModel;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("PackageAddedRemovedReceiver", "onReceive called. Received action=" + intent.getAction());

        String action = intent.getAction();
        if (action != null) {
            Bundle extras = intent.getExtras();
            if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {
                if (extras != null) {
                    if (extras.containsKey(Intent.EXTRA_REPLACING)) {
                        if (extras.getBoolean(Intent.EXTRA_REPLACING)) {
                            Log.d("PackageAddedRemovedReceiver", "Updating package.");
                            // Stays true across broadcasts; only the add branch resets it.
                            isUpdating = true;
                        }
                    }
                }

                Log.d("PackageAddedRemovedReceiver", "Package removed, is updating package: " + isUpdating);
                // During an update nothing is removed, so the app's entries remain for the add
                // that follows.
                if (!isUpdating) {

                    String removedUri = intent.getDataString();
                    Log.d("PackageAddedRemovedReceiver", "Package name Uri " + removedUri);
                    // Requiring more than 8 characters ensures a name follows the 8-character
                    // package: prefix; "package:a.b" yields "a.b".
                    if (removedUri != null && removedUri.length() > 8) {
                        // Format package name starts with "package:com.package.name"
                        String removedPackage = removedUri.substring(8);
                        Log.d("PackageAddedRemovedReceiver", "Removing package with name: " + removedPackage);

                        AppInfo removed = AppsInfoManager.getInstance().appInfos.get(removedPackage);
                        // A package missing from the map stops here, leaving the view model and
                        // the stored cache untouched.
                        if (removed != null) {
                            AppsInfoManager.getInstance().appInfos.remove(removedPackage);
                            if (viewModel != null) {
                                Log.d("PackageAddedRemovedReceiver", "Removing package " + removed.packageName + " from apps map and appInfoViewmodel");
                                viewModel.deleteAppInfo(Collections.singletonList(removed));
                            } else {
                                Log.d("PackageAddedRemovedReceiver", "sharedViewmodel was null, not removed.");
                            }
                            AppsInfoCacheManager cacheManager = AppsInfoCacheManager.getInstance(context);
                            List<AppInfo> removedList = Collections.singletonList(removed);
                            for (AppInfo removedInfo : removedList) {
                                cacheManager.cachedApps.remove(removedInfo.packageName);
                            }
                            // The whole remaining cache is serialized and stored under
                            // apps_info_cache, replacing the previous value.
                            PrefsStorage.putString(context, "apps_info_cache", AppUtils.serializeCache(new ArrayList<>(cacheManager.cachedApps.values())));
                            if (AppConfig.getInstance(context).logAppData && AppConfig.getInstance(context).hasUser()) {
                                AppUsageUploader.sendAllApps(context, AppConfig.getInstance(context).user);
                            }
                        } else {
                            Log.d("PackageAddedRemovedReceiver", "App info related to package was null.");
                        }
                    }
                }
            } else if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
                String addedUri = intent.getDataString();
                Log.d("PackageAddedRemovedReceiver", "Added package with Uri=" + addedUri + ". Updating apps list.");

                if (addedUri != null && addedUri.length() > 8) {
                    // Format package name starts with "package:com.package.name"
                    String addedPackage = addedUri.substring(8);
                    Log.d("PackageAddedRemovedReceiver", "Adding package " + addedPackage + ", updating: " + isUpdating);

                    String label = AppUtils.getAppLabel(context, addedPackage);
                    // A label equal to Unknown, ignoring case, means nothing is inserted, though
                    // isUpdating is still reset below.
                    if (!label.equalsIgnoreCase("Unknown")) {
                        Log.d("PackageAddedRemovedReceiver", "Label of added package: " + label);

                        boolean focusApp = true;
                        // Only a fresh install is checked for social keywords; an update keeps
                        // focusApp true.
                        if (!isUpdating){
                            focusApp = !AppUtils.containsSocialKeyword(addedPackage);
                            Log.d("PackageAddedRemovedReceiver","Package added from Play Store. We suggest it to be a distracting app: " + !focusApp);
                        }

                        List<AppInfo> added = Collections.singletonList(new AppInfo(label, addedPackage, null, focusApp));
                        if (viewModel != null) {
                            if (isUpdating) {
                                Log.d("PackageAddedRemovedReceiver", "Inserting with IGNORE strategy " + label);
                                viewModel.insertAppInfo(added);
                            } else {
                                Log.d("PackageAddedRemovedReceiver", "Inserting with REPLACE strategy " + label);
                                viewModel.insertUpdatedAppInfo(added);
                            }
                        } else if (!isUpdating){
                            // If not updating and viewModel was not available, store cached version directly
                            AppsInfoCacheManager.getInstance(context).storeAppInfo(added, context);
                        }
                    } else {
                        Log.d("PackageAddedRemovedReceiver", "Unknown label for package " + addedPackage);
                    }
                }
                // Runs for every add, even with a short Uri or an unknown label, so an update flag
                // set by a removal does not carry past this add.
                isUpdating = false;
            }
        }
    }
}
