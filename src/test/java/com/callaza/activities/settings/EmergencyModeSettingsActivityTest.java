/*
 * Runs emergency mode end to end under Robolectric. The home screen starts blocked, the emergency
 * screen's confirmation is cancelled once and then accepted, and the test advances the main looper
 * to cover the countdown and the return of blocking. The emergency worker's package is
 * instrumented so Robolectric's shadows apply inside it. The worker also runs on its own thread,
 * so the test mixes looper idling with short real sleeps. A last part resets the process and
 * checks that a second start on the same day is refused.
 */
package com.callaza.activities.settings;

import static com.callaza.TestSupport.await;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.dialogs.UserPermissionDialog;
import app.info.LauncherSettings;
import app.launcher.LockStateChecker;

/** Job 16: emergency mode lifts blocking for five minutes, once a day. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.focus.EmergencyModeThread")
public class EmergencyModeSettingsActivityTest {

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
        UserPermissionDialog.permissionDialog = null; // a dialog of the last test's home screen
        // The flag is static, so an emergency left active by an earlier test would otherwise carry
        // over.
        EmergencyModeSettingsActivity.emergencyModeActive = false;
    }

    /**
     * Advances the paused main looper in one-second steps, running whatever falls due after each
     * step.
     */
    private static void idleFor(long seconds) {
        for (long i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void confirmedEmergencyLiftsBlockingForFiveMinutesThenHomeRefreshes() throws Exception {
        signIn(true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertTrue(LockStateChecker.isBlockingEnabled());

        EmergencyModeSettingsActivity screen = Robolectric.buildActivity(EmergencyModeSettingsActivity.class).setup().get();
        // cancelling the confirmation leaves blocking and the day's start untouched
        screen.findViewById(R.id.emergency_mode_button).performClick();
        // Cancel: the negative button is clicked and the looper idled so its handler has run
        // before blocking is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LockStateChecker.isBlockingEnabled());
        screen.findViewById(R.id.emergency_mode_button).performClick();
        // Confirm: the positive button starts emergency mode.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300); // the worker thread takes its start time
        // The home screen runs its resume code again with emergency mode on.
        home.pause().resume();
        idleFor(10);

        // Ten seconds in, blocking and focus mode are off, the button is disabled and the
        // countdown shows 04 minutes, since 5:00 less 10 seconds is 4:50.
        assertFalse(LockStateChecker.isBlockingEnabled());
        assertFalse(LauncherSettings.getInstance().getFocusMode().getValue());
        assertFalse(screen.findViewById(R.id.emergency_mode_button).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.count_down_time).getVisibility());
        assertEquals("04", ((TextView) screen.findViewById(R.id.minutes)).getText().toString());

        // After 290 seconds in total, still under five minutes, blocking must still be off; the
        // real sleep gives the worker thread time to act before the looper idles.
        idleFor(280);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LockStateChecker.isBlockingEnabled());

        // Fifteen more seconds take the total past five minutes; the test waits for focus mode to
        // return, then checks that the button and countdown are reset.
        idleFor(15);
        await(() -> LauncherSettings.getInstance().getFocusMode().getValue());
        assertTrue(LockStateChecker.isBlockingEnabled());
        assertTrue(screen.findViewById(R.id.emergency_mode_button).isEnabled());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.count_down_time).getVisibility());

        // once a day: a second start the same day is refused, also in a new process
        TestSupport.resetProcess();
        // A fresh screen after the reset; the dialog count taken before the click shows that no
        // confirmation dialog opens.
        screen = Robolectric.buildActivity(EmergencyModeSettingsActivity.class).setup().get();
        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.emergency_mode_button).performClick();
        // The refusal comes as a toast, no dialog is added and the screen still reports blocked.
        assertEquals(screen.getString(R.string.error_emergency_mode_already_user), ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(LockStateChecker.isBlocked(screen));
    }
}
