/*
 * Handles a broadcast of any action by opening BlockAppsActivity in a new task when this app is
 * not the default home app, first recording the current foreground package.
 */
package com.callaza.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.focus.PermissionManager;
import app.overlay.ForegroundAppDetector;

import com.callaza.activities.BlockAppsActivity;

public class BootReceiver extends BroadcastReceiver {

    /**
     * Static, so it stays readable elsewhere in the same process; null until a receive takes the
     * non-home branch.
     */
    public static String foregroundPackage = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BootReceiver", "Boot onReceive with action " + intent.getAction());
        //If we are not the default home app, open the block screen.
        if (!PermissionManager.getInstance().isDefaultHomeApp(context)) {
            if(ForegroundAppDetector.instance == null){
                ForegroundAppDetector.instance = new ForegroundAppDetector();
            }
            foregroundPackage = ForegroundAppDetector.instance.getForegroundPackage(context);

            Intent overlayIntent = new Intent(context, BlockAppsActivity.class);
            overlayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(overlayIntent);
        }
    }
}
