package app.overlay;

import android.content.Context;

import com.callaza.app_blocker.BlockAppsService;

/**
 * Shows the overlay for a package, reusing the service's single window when one already exists.
 */
public final class ShowOverlayTask implements Runnable {
    public final BlockAppsService service;
    public final String packageName;
    public final Context context;

    public ShowOverlayTask(BlockAppsService service, String packageName, Context context) {
        this.service = service;
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public final void run() {
        BlockAppsService service = this.service;
        String packageName = this.packageName;
        Context context = this.context;

        OverlayWindow existingTask = service.monitorTask;
        if (existingTask == null) {

            service.monitorTask = new OverlayWindow(context);
            service.monitorTask.show(packageName);

        } else {
            existingTask.setViewVisible(true);
            // Same app as before, compared ignoring case: the current overlay is only made visible
            // again, not rebuilt.
            if (packageName.equalsIgnoreCase(service.monitorTask.appName)) return;
            service.monitorTask.show(packageName);
        }
    }
}
