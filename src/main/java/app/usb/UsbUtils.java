package app.usb;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.os.BatteryManager;
import android.util.Log;

import com.callaza.R;

import java.util.ArrayList;

/**
 * Api to communicate with usb
 */
public class UsbUtils {
    /**
     * Asume that a powered device is connected via usb if the charging status is positive.
     *
     * @param context a Context
     * @return true if the device is powered via usb or any other charging cable like wireless charging.
     */
    public static boolean isPowered(Context context) {
        // A null receiver returns the current sticky battery broadcast without registering
        // anything. That is why no unregister is needed.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        boolean isPlugged = false;
        if (intent != null) {
            // -1 means the extra is missing. It matches no plug type, so it reads as unpowered.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC
                    || plugged == BatteryManager.BATTERY_PLUGGED_USB
                    || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        }

        return isPlugged;
    }

    /**
     * @param context a Context
     * @return true if a usb device matching one of the defined filters is connected to this phone.
     */
    public static boolean isUsbConnected(Context context) {
        ArrayList<UsbDevice> devices = getMatchingDevices(context);
        if (devices == null || devices.isEmpty()) {
            return false;
        }

        for (UsbDevice device : devices) {
            Log.d("UsbConnection", "Matched device " + device + " name=" + device.getDeviceName());
        }
        return true;
    }

    public static ArrayList<UsbDevice> getMatchingDevices(Context context) {
        // Any failure while reading the filter returns null rather than an empty list, so callers
        // must handle both.
        try {
            return UsbDeviceFilter.findMatchingDevices(context, R.xml.usb_device_filter);
        } catch (Exception exc) {
            Log.w("UsbConnection", "Failed to parse devices.xml: " + exc.getMessage());
            return null;
        }
    }
}
