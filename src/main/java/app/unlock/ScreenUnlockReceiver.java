/*
 * On a user-present broadcast, sets the LockStateChecker app-locked flag from whether a matching
 * USB device is attached. When the charging option is on, it also sets the screen-locked flag from
 * the power state. It then asks AppUtils to keep the blocker service running, and hands the two
 * upload runnables to ThreadExecutor when app-data logging is on and a user exists. Screen-off,
 * shutdown, other and null actions change nothing, and AppConfig is fetched again at each check.
 */
package app.unlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.focus.AppConfig;
import app.focus.ThreadExecutor;
import app.launcher.LockStateChecker;
import app.shared.helpers.AppUtils;
import app.usb.UsbUtils;

/**
 * Handles screen unlock: refreshes the USB and power lock state, makes sure the blocker
 * service runs and, if allowed, uploads usage data.
 */
public class ScreenUnlockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null action is skipped here, since the equals calls below would otherwise throw.
        if (action != null) {
            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                Log.d("ScreenLockUnlockBroadcastReceiver", "Screen got unlocked.");

                // check if USB is connected
                boolean usb = UsbUtils.isUsbConnected(context);
                Log.d("ScreenLockUnlockBroadcastReceiver", "Usb is connected: " + usb);
                // The current result is passed on every unlock, so the flag follows the device
                // state at unlock in both directions.
                LockStateChecker.setAppLocked(usb);

                // The screen-locked flag is set only when this option is on; otherwise it keeps
                // its previous value.
                if (AppConfig.getInstance(context).normalModeWhenCharging) {
                    // check if charger is connected
                    boolean pluggedIn = UsbUtils.isPowered(context);
                    Log.d("ScreenLockUnlockBroadcastReceiver", "Is powered: " + pluggedIn);
                    LockStateChecker.setScreenLocked(pluggedIn);
                }

                AppUtils.ensureBlockerServiceRunning(context);


                Log.d("ScreenLockUnlockBroadcastReceiver", "Sending data about Quillora to server: "
                        + AppConfig.getInstance(context).userImprovesCallaza);
                Log.d("ScreenLockUnlockBroadcastReceiver", "Sending data about focus and all apps to server: "
                        + AppConfig.getInstance(context).logAppData);
                // Both conditions must hold, because both uploaders read AppConfig's user when
                // they run; the uploads go to ThreadExecutor rather than running inside onReceive.
                if (AppConfig.getInstance(context).logAppData && AppConfig.getInstance(context).hasUser()) {
                    ThreadExecutor.getInstance().execute(new AppsDataUploader(context));
                    ThreadExecutor.getInstance().execute(new FocusDataUploader(context));
                }

            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // nothing to do on screen off
            } else if (action.equals(Intent.ACTION_SHUTDOWN)) {
                // nothing to do on shutdown
            }
        }
    }
}
