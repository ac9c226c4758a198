/*
 * Robolectric tests of the app-blocking service working with the home activity. They drive USB
 * attach and detach, charger and user-present broadcasts, and usage events. They then check the
 * blocked state reported by LockStateChecker, the grey colour filter on the home pager, the
 * overlay window and toasts, and the service's timer and restart. Each test starts from a reset
 * process with two installed apps and a signed-in user. stopBlocker destroys any service still
 * held in the blocker field and closes the database, so a test that destroys the service itself
 * must set the field to null. awaitTicks polls because the service's timer runs on its own thread.
 */
package com.callaza.app_blocker;

import static com.callaza.TestSupport.context;
import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.plugUsb;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static com.callaza.TestSupport.startBlocker;
import static com.callaza.TestSupport.usbDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import app.dialogs.UserPermissionDialog;
import app.focus.AppConfig;
import app.info.AppInfo;
import app.launcher.AppsInfoManager;
import app.launcher.LockStateChecker;

/** Jobs 7 and 8: focus mode by key and charger, the blocking overlay; the service's restart. */
@RunWith(RobolectricTestRunner.class)
public class BlockAppsServiceTest {

    /**
     * Service controller returned by startBlocker; stopBlocker destroys it after each test unless
     * the test already did that and set the field to null.
     */
    private ServiceController<BlockAppsService> blocker;
    /**
     * Home activity read by homeIsGrey and homeCellOf; only tests that start home set it.
     */
    private MainActivity home;

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
        installApp("org.example.notes", "Notes");
        installApp("com.facebook.katana", "Facebook");
        signIn(true);
    }

    @After
    public void stopBlocker() throws Exception {
        if (blocker != null) {
            // The service is destroyed before the database it works with is closed below.
            blocker.destroy();
        }
        TestSupport.closeDatabase();
    }

    private void startHomeAndBlocker() throws Exception {
        // the user has granted what focus mode needs, so no permission dialog lifts the grey
        TestSupport.grantAllPermissions();
        // setup() runs create, start and resume; settle then drains the main-looper work the
        // activity posted.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        blocker = startBlocker();
    }

    /** Whether the home pager is drawn without colour. */
    private boolean homeIsGrey() {
        // The pager's layer paint is read from the View's private field by reflection.
        Paint paint = ReflectionHelpers.getField(home.pager, "mLayerPaint");
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) paint.getColorFilter()).getColorMatrix(matrix);
        // An identity matrix has 1 in its first entry (red to red), while a greyscale one such as
        // from setSaturation(0) has about 0.213 there. The paint must carry a
        // ColorMatrixColorFilter in both states, since colour shows as the identity case.
        return matrix.getArray()[0] != 1f;
    }

    /**
     * Depth-first search for the first view whose tag is an AppInfo for the given package; returns
     * null when none matches.
     */
    private static View homeCellOf(ViewGroup group, String packageName) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getTag() instanceof AppInfo && ((AppInfo) child.getTag()).packageName.equals(packageName)) {
                return child;
            }
            // A child group is searched before its next sibling, so the first match in tree order
            // wins.
            View inner = child instanceof ViewGroup ? homeCellOf((ViewGroup) child, packageName) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private void broadcast(String action) throws Exception {
        context().sendBroadcast(new Intent(action));
        settle();
    }

    @Test
    public void keyAndChargerSwitchFocusModeAndHomeHidesDistractingAppsWhileBlocked() throws Exception {
        startHomeAndBlocker();
        Context context = context();
        // With the permissions granted and no key attached, the service starts blocked and home is
        // grey.
        assertTrue(LockStateChecker.isBlocked(context));
        assertTrue(homeIsGrey());

        // A device built from other numbers than the key below must leave the blocked state
        // unchanged.
        plugUsb(usbDevice(1, 2), true);
        assertTrue("a device that is not the key lifts nothing", LockStateChecker.isBlocked(context));

        // The test treats the device built from 4660 and 22136 as the key: attaching it clears the
        // blocked state and the grey.
        UsbDevice key = usbDevice(4660, 22136);
        plugUsb(key, true);
        assertFalse(LockStateChecker.isBlocked(context));
        assertFalse(homeIsGrey());

        // the user counts Notes, which sits on the home grid, as distracting
        AppsInfoManager.getInstance().getAppInfo("org.example.notes").focusApp = false;
        // The cell is looked up while unblocked and kept, so its alpha can be checked across the
        // later state changes.
        View notes = homeCellOf(home.pager, "org.example.notes");
        assertNotNull(notes);
        plugUsb(key, false);
        assertTrue(LockStateChecker.isBlocked(context));
        assertTrue(homeIsGrey());
        // While blocked, home hides a distracting app by setting its alpha to 0; the view stays in
        // the grid.
        assertEquals(0f, notes.getAlpha(), 0f);

        // This first power broadcast goes out before the setting is on, to show that plugging in
        // alone changes nothing.
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertTrue("charging lifts nothing unless normal mode when charging is on", LockStateChecker.isBlocked(context));
        // After normal mode when charging is turned on, the power broadcast is sent again so the
        // service reacts to it.
        AppConfig.getInstance(context).setNormalModeWhenCharging(context, true, true);
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertFalse(LockStateChecker.isBlocked(context));
        // Unblocking brings Notes back to full alpha.
        assertEquals(1f, notes.getAlpha(), 0f);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        // Unplugging blocks again.
        assertTrue(LockStateChecker.isBlocked(context));

        // the key went in while the screen was off: unlocking the screen reads it
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(key, true);
        broadcast(Intent.ACTION_USER_PRESENT);
        assertFalse(LockStateChecker.isBlocked(context));
    }

    private void awaitTicks(BooleanSupplier condition) throws InterruptedException {
        // the blocker's timer looks at the app in front once a second, on its own thread
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Adds an ACTIVITY_RESUMED usage event stamped now; the service reads it as the app in front.
     */
    private static void bringToFront(String packageName) {
        UsageStatsManager usage = (UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
    }

    /**
     * Searches the windows added through the window manager for the one holding the overlay label;
     * returns null if the overlay was never added.
     */
    private static View overlay() {
        ShadowWindowManagerImpl windows = Shadow.extract(context().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.appLabelOverlay) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void distractingAppInFrontGetsTheOverlayAndSettingsIsSentHome() throws Exception {
        // Settings is installed with an activity answering the settings action, so intents for
        // that action resolve to a component.
        installApp("com.android.settings", "Settings");
        IntentFilter settingsFilter = new IntentFilter("android.settings.SETTINGS");
        settingsFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.android.settings", "com.android.settings.Main"), settingsFilter);
        startHomeAndBlocker();
        // Clears the activities started during setup, so the next one read is the one the close
        // button starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        bringToFront("com.facebook.katana");
        // overlay() is looked up again for the visibility check only after it was found non-null.
        awaitTicks(() -> overlay() != null && overlay().getVisibility() == View.VISIBLE);
        View overlay = overlay();
        // The label begins with the app's name followed by a space; the quote is only checked to
        // be non-empty.
        assertTrue(((TextView) overlay.findViewById(R.id.appLabelOverlay)).getText().toString().startsWith("Facebook "));
        assertFalse(((TextView) overlay.findViewById(R.id.quote)).getText().toString().isEmpty());
        overlay.findViewById(R.id.btn_close_overlay).performClick();
        // Closing the overlay may start either a home-category intent or MainActivity directly;
        // both are accepted.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(next), next.hasCategory(Intent.CATEGORY_HOME)
                || MainActivity.class.getName().equals(next.getComponent().getClassName()));

        // With a focus app in front, the overlay goes INVISIBLE, so the same window stays added
        // and is reused.
        bringToFront("org.example.notes");
        awaitTicks(() -> overlay.getVisibility() == View.INVISIBLE);

        // the user has not kept Settings among the focus apps
        AppsInfoManager.getInstance().getAppInfo("com.android.settings").focusApp = false;
        // Settings in front while blocked gives a toast starting with the android_settings string
        // and starts an activity, and the overlay stays hidden.
        bringToFront("com.android.settings");
        awaitTicks(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context().getString(R.string.android_settings)));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void permissionChecklistClosedWithBackGivesTheGreyBack() throws Exception {
        // no permission is granted, so each resume shows the checklist, which lifts the grey
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        settle();
        blocker = startBlocker();
        // Pausing and resuming shows the permission checklist again. The service still reports
        // blocked, but home is in colour while the dialog is up.
        controller.pause().resume();
        assertTrue(LockStateChecker.isBlocked(context()));
        assertFalse(homeIsGrey());

        // Back on the dialog's static instance closes it, and home turns grey again.
        UserPermissionDialog.permissionDialog.onBackPressed();
        settle();
        assertFalse(UserPermissionDialog.permissionDialog.isShowing());
        assertTrue(homeIsGrey());
    }

    @Test
    public void aSecondStartStopsTheFirstTimer() throws Exception {
        // The first start gives the service a timer; startCommand(0, 2) delivers a second start
        // with flags 0 and start id 2.
        blocker = startBlocker();
        Timer first = blocker.get().timer;
        blocker.startCommand(0, 2);
        // The second start replaces the timer with a new one.
        assertNotSame(first, blocker.get().timer);
        // a cancelled timer takes no more tasks
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() { }
        }, 1000L));
    }

    @Test
    public void destroyedBlockerIsStartedAgainByTheRestarter() throws Exception {
        blocker = startBlocker();
        // The field is nulled right after destroy, so stopBlocker does not destroy the service
        // twice.
        blocker.destroy();
        blocker = null;
        settle();
        Intent restarted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(restarted);
        assertEquals(BlockAppsService.class.getName(), restarted.getComponent().getClassName());
        // After the settle, exactly one service start is recorded, for BlockAppsService, so the
        // restart happens once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
