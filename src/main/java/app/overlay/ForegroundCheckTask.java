/*
 * Timer job that runs only while the blocking state is on. It finds the foreground package and
 * asks the service to handle it when that package is a known app, is not a focus app and is not
 * this app. App details come from AppsInfoManager first, with the cache as a fallback. Whenever
 * handleForegroundApp is skipped or returns false, any existing overlay is hidden, so the overlay
 * stays up only while each run keeps getting true.
 */
package app.overlay;

import android.util.Log;

import app.info.AppInfo;
import app.info.AppSummary;
import app.launcher.AppsInfoCacheManager;
import app.launcher.AppsInfoManager;
import app.launcher.LockStateChecker;

import com.callaza.app_blocker.BlockAppsService;

import java.util.TimerTask;

public class ForegroundCheckTask extends TimerTask {
    public final BlockAppsService service;

    public ForegroundCheckTask(BlockAppsService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        // The service's counter is bumped on every run, including runs where blocking is off.
        Log.d("BlockAppsService", " Count =========  " + service.counter++);
        // Starts false, so every path that skips handleForegroundApp ends by hiding the overlay.
        boolean showOverlay = false;
        BlockAppsService service = this.service;

        if (LockStateChecker.isBlocked(service)) {
            // Created on first use, then reused by every later run.
            if (ForegroundAppDetector.instance == null)
                ForegroundAppDetector.instance = new ForegroundAppDetector();

            String foregroundPackage = ForegroundAppDetector.instance.getForegroundPackage(service);
            Log.d("BlockAppsService", "Package in foreground: " + foregroundPackage);

            String thisPackageName = service.getPackageName();
            // Null means no resume event in the last hour. This app's own package is skipped, with
            // case ignored, so its own screens never trigger the overlay.
            if (foregroundPackage != null && !foregroundPackage.equalsIgnoreCase(thisPackageName)) {
                AppInfo appInfo = AppsInfoManager.getInstance().appInfos.get(foregroundPackage);
                if (appInfo != null) {
                    // Focus apps are exempt and leave showOverlay false.
                    if (!AppsInfoManager.getInstance().isFocusApp(foregroundPackage)) {
                        showOverlay = service.handleForegroundApp(appInfo.label, foregroundPackage);
                    }
                } else {
                    // Packages missing from the live map are looked up in the cache, which carries
                    // its own label and focus flag; a miss there also leaves showOverlay false.
                    AppSummary appInfoFromCache = AppsInfoCacheManager.getInstance(service.getApplicationContext()).cachedApps.get(foregroundPackage);
                    Log.d("BlockAppsService", "App info from cache: " + ((appInfoFromCache == null) ? "null" : appInfoFromCache.label));
                    if (appInfoFromCache != null && !appInfoFromCache.focusApp) {
                        showOverlay = service.handleForegroundApp(appInfoFromCache.label, foregroundPackage);
                    }
                }
            }
        }

        // Hiding goes through setViewVisible, which posts the change to the main looper.
        if (!showOverlay) {
            OverlayWindow overlayWindow = service.overlayWindow;
            if (overlayWindow != null)
                overlayWindow.setViewVisible(false);
        }

    }
}
