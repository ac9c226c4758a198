/*
 * Ties lock state to the charger. On connect, LockStateChecker.setScreenLocked(true) runs only
 * when normalModeWhenCharging is on. On disconnect, setScreenLocked(false) always runs. Each
 * handled change is passed to the held MainActivity if there is one.
 */
package app.focus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.launcher.LockStateChecker;
import app.notification.NotificationCreator;

public class PowerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equalsIgnoreCase(Intent.ACTION_POWER_CONNECTED)) {
                if (AppConfig.getInstance(context).normalModeWhenCharging) {
                    LockStateChecker.setScreenLocked(true);
                    // stateChanged is read after setScreenLocked, so it reflects that call when
                    // deciding whether group notifications go out.
                    if (LockStateChecker.stateChanged) {
                        NotificationCreator.getInstance().notifyGroups(context);
                    }
                    if (ActivityHolder.getInstance().activity != null) {
                        ActivityHolder.getInstance().activity.onPowerChanged(true);
                    }
                }
            } else if (action.equalsIgnoreCase(Intent.ACTION_POWER_DISCONNECTED)) {
                // Runs whatever normalModeWhenCharging holds.
                LockStateChecker.setScreenLocked(false);
                if (ActivityHolder.getInstance().activity != null) {
                    ActivityHolder.getInstance().activity.onPowerChanged(false);
                }
            }
        }
    }
}
