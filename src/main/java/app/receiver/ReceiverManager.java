/*
 * Holds static references to the app's broadcast receivers and the context used to unregister
 * them.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;

import app.focus.PackageChangeReceiver;
import app.focus.PowerReceiver;
import app.unlock.ScreenUnlockReceiver;
import app.usb.UsbEventReceiver;

public class ReceiverManager {
    public static ScreenUnlockReceiver screenUnlockReceiver;
    public static PowerReceiver powerReceiver;
    public static PackageChangeReceiver packageChangeReceiver;
    public static UsbEventReceiver usbEventReceiver;
    public static ReceiverManager instance;
    public Context context;

    public ReceiverManager(Context c){
        context = c;
    }


    /**
     * Null receivers are skipped. The IllegalArgumentException Android throws for a receiver that
     * is not registered is swallowed, so a second call for the same receiver is harmless.
     */
    public void unregisterQuietly(BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                this.context.unregisterReceiver(receiver);
                return;
            } catch (IllegalArgumentException ignored) {
                return;
            }
        }
    }
}
