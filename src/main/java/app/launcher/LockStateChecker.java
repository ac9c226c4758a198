/*
 * Keeps two static lock flags and decides from them and AppConfig whether app blocking applies;
 * AppLauncher refuses non-focus apps while it does. isBlockingEnabled reads the activity from
 * ActivityHolder, so an activity must be held before it is called. The setters compare the
 * blocking state before and after the change and set stateChanged when it flips. The shown code
 * only ever sets stateChanged to true, so readers must reset it.
 */
package app.launcher;

import android.content.Context;

import app.focus.ActivityHolder;
import app.focus.AppConfig;

public class LockStateChecker {
    public static boolean screenLocked;
    public static boolean appLocked;
    public static boolean stateChanged;

    public static boolean isBlockingEnabled() {
        Context context = ActivityHolder.getInstance().activity;
        return isBlocked(context);
    }

    /**
     * Blocking is off when the user reported the key lost or in emergency mode. Otherwise appLocked lifts
     * it, and screenLocked lifts it only when normalModeWhenCharging is set.
     */
    public static boolean isBlocked(Context mContext) {
        boolean shouldEnforceFocus = false;
        if (AppConfig.getInstance(mContext).hasUser() && AppConfig.getInstance(mContext).user.lostKey) {
            shouldEnforceFocus = false;
        } else {
            if (AppConfig.getInstance(mContext).emergencyMode) {
                shouldEnforceFocus = false;
            } else {
                if (AppConfig.getInstance(mContext).normalModeWhenCharging) {
                    // Example: with normalModeWhenCharging set, screenLocked true and appLocked
                    // false, this gives false, so nothing is blocked.
                    shouldEnforceFocus = !(screenLocked || appLocked);
                } else {
                    shouldEnforceFocus = !appLocked;
                }
            }
        }

        return shouldEnforceFocus;
    }

    public static void setScreenLocked(boolean locked) {
        // Example: with no lost key, no emergency mode, normalModeWhenCharging set and appLocked
        // false, setScreenLocked(true) turns blocking from true to false and sets stateChanged.
        // Setting the same value again leaves the state as it was.
        boolean lastFocusEnforced = isBlockingEnabled();
        screenLocked = locked;
        boolean forceFocus = isBlockingEnabled();

        if (forceFocus != lastFocusEnforced) {
            stateChanged = true;
        }
    }

    public static void setAppLocked(boolean locked) {
        boolean lastFocusEnforced = isBlockingEnabled();
        appLocked = locked;
        boolean forceFocus = isBlockingEnabled();

        if (forceFocus != lastFocusEnforced) {
            stateChanged = true;
        }
    }
}
