package com.callaza.app_blocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.shared.helpers.AppUtils;

/**
 * Receives the "restart.block.apps" broadcast that BlockAppsService and MainActivity send, and
 * starts BlockAppsService again unless it is already running.
 */
public class BlockAppsServiceRestarter extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BlockAppsServiceRestarter", "Restarting block apps service");
        AppUtils.ensureBlockerServiceRunning(context);
    }
}
