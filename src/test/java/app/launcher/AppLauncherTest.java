/*
 * Starts MainActivity with two installed apps and no key attached, then calls
 * AppLauncher.launchApp and inspects what it did. launch returns the package of the launcher
 * intent that was started, after checking its category and that its flags are exactly
 * FLAG_ACTIVITY_NEW_TASK; when nothing started it returns the latest toast text, which is null if
 * no toast was shown. Resetting the toast shadow first keeps a toast from an earlier call out of
 * the answer.
 */
package app.launcher;

import static com.callaza.TestSupport.context;
import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The rule behind launching: in focus mode only focus apps start; the key lifts focus mode. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
    }

    static String launch(MainActivity activity, String packageName) {
        ShadowToast.reset();
        AppLauncher.getInstance().launchApp(packageName, activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        assertTrue(next.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        return next.getComponent().getPackageName();
    }

    @Test
    public void focusModeRefusesOnlyDistractingAppsUntilTheKeyIsAttached() throws Exception {
        installApp("org.example.notes", "Notes");
        installApp("org.example.chess", "Chess");
        signIn(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity activity = controller.get();
        // Emptying the started-activity queue keeps launch from reading an intent the activity
        // started during setup.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start opened
        }
        // A refused launch shows this string as a toast, so comparing the texts identifies a
        // refusal.
        String refused = activity.getString(R.string.error_plug_in_callaza_key);

        // a package name with a social keyword makes a distracting app, any other a focus app
        assertFalse(AppsInfoManager.getInstance().isFocusApp("org.example.chess"));
        assertTrue(AppsInfoManager.getInstance().isFocusApp("org.example.notes"));
        // no key: focus mode
        assertEquals(refused, launch(activity, "org.example.chess"));
        assertEquals("org.example.notes", launch(activity, "org.example.notes"));
        // a package that cannot be started is left alone
        assertNull(launch(activity, "org.example.gone"));

        // The shadow USB manager is told that this device is attached with permission granted.
        UsbDevice key = new UsbDevice.Builder("/dev/bus/usb/001/002", 4660, 22136, 0, 0, 0, null, null, "1.0",
                new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf((UsbManager) context().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(key, true);
        // The key is only taken into account after the pause and resume, after which the
        // distracting app starts too.
        controller.pause().resume();
        settle();
        assertEquals("org.example.chess", launch(activity, "org.example.chess"));
    }
}
