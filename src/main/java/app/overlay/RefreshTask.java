/*
 * Runnable that sends the user to the home screen through the service's application context, so
 * the step can be queued and run later.
 */
package app.overlay;

import android.content.Context;

import app.focus.AppUtils;

import com.callaza.app_blocker.BlockAppsService;

public final class RefreshTask implements Runnable {
    public final BlockAppsService service;
    public RefreshTask(BlockAppsService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        BlockAppsService service = this.service;
        Context context = service.getApplicationContext();
        AppUtils.goHome(context);
    }
}
