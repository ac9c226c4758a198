/*
 * Updates the lock state from USB broadcasts. On attach, a non-empty list of matching devices sets
 * the app-locked flag, may notify groups, and tells any held activity that a device is connected.
 * On detach, a previously locked state first raises AppUtils.usbKeyJustRemoved and starts a
 * DelayedPostThread that clears it later on the main looper. The app is then unlocked whatever
 * device was removed, and any held activity is told. Permission results are only logged.
 */
package app.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import app.focus.ActivityHolder;
import app.launcher.LockStateChecker;
import app.notification.NotificationCreator;
import app.shared.helpers.AppUtils;

import java.util.ArrayList;

/**
 * UsbEventReceiver
 * Updates the lock state when a matching USB device is attached or detached,
 * and logs the result of USB permission requests.
 * Receivers: ACTION_USB_DEVICE_ATTACHED, ACTION_USB_DEVICE_DETACHED, com.balanced.USB_PERMISSION
 */

public class UsbEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Calling equalsIgnoreCase on the constant accepts a null action, which then matches no
        // branch and does nothing.
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equalsIgnoreCase(action)) {
            Log.d("UsbBroadcastReceiver", "Received ACTION_USB_DEVICE_ATTACHED event");
            // The list is null when the filter can't be parsed, so both a null and an empty list
            // leave the lock state unchanged.
            ArrayList<UsbDevice> list = UsbUtils.getMatchingDevices(context);
            if (list != null) {
                if (list.size() > 0) {
                    LockStateChecker.setAppLocked(true);
                    // stateChanged is read right after setAppLocked(true), so notifyGroups depends
                    // on that call's result.
                    if (LockStateChecker.stateChanged)
                        NotificationCreator.getInstance().notifyGroups(context);

                    // No activity may be held when the broadcast arrives, so the reference is
                    // checked first.
                    if (ActivityHolder.getInstance().activity != null)
                        ActivityHolder.getInstance().activity.onDeviceConnected(true);

                }
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equalsIgnoreCase(action)) {
            Log.d("UsbBroadcastReceiver", "Received ACTION_USB_DEVICE_DETACHED event");

            // On detach while locked, usbKeyJustRemoved is set now and cleared about 3 s later on
            // the main looper by UsbDisconnectTask.
            if (LockStateChecker.appLocked) {
                AppUtils.usbKeyJustRemoved = true;
                UsbDisconnectTask task = UsbDisconnectTask.INSTANCE;
                new DelayedPostThread(new Handler(context.getMainLooper()), task).start();
            }

            // The appLocked check above runs before this call, so it sees the state from before
            // the detach.
            LockStateChecker.setAppLocked(false);

            if (ActivityHolder.getInstance().activity != null)
                ActivityHolder.getInstance().activity.onDeviceConnected(false);


        } else if ("com.balanced.USB_PERMISSION".equals(action)) {
            Log.d("UsbBroadcastReceiver", "Received usb permission intent");
            synchronized (this) {
                UsbDevice device = (UsbDevice) intent.getParcelableExtra("device");
                // A grant with a device extra is logged; a denial or a missing device does
                // nothing.
                if (intent.getBooleanExtra("permission", false) && device != null)
                    Log.d("UsbBroadcastReceiver", "Device connected: " + device.getDeviceName());
            }
        }
    }
}
