/*
 * Holds what is needed to show the overlay later: the service whose overlayWindow field it reads
 * and writes, the app label, and the context used to build a new window.
 */
package app.overlay;

import android.content.Context;

import com.callaza.app_blocker.BlockAppsService;

/**
 * Shows the overlay for an app, reusing the service's single window when one already exists.
 */
public final class ShowOverlayTask implements Runnable {
    public final BlockAppsService service;
    public final String appName;
    public final Context context;

    public ShowOverlayTask(BlockAppsService service, String appName, Context context) {
        this.service = service;
        this.appName = appName;
        this.context = context;
    }

    @Override
    public final void run() {
        OverlayWindow existingOverlay = service.overlayWindow;
        // Only the first run uses the stored context; later runs keep the existing window and its
        // original context.
        if (existingOverlay == null) {

            service.overlayWindow = new OverlayWindow(context);
            service.overlayWindow.show(appName);

        } else {
            existingOverlay.setViewVisible(true);
            // A matching label, case ignored, means the current view already names this app, so
            // making it visible is enough; a different label rebuilds the view through show.
            if (appName.equalsIgnoreCase(service.overlayWindow.appName)) return;
            service.overlayWindow.show(appName);
        }
    }
}
