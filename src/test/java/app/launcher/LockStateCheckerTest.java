/*
 * Checks LockStateChecker.isBlocked against the states it reads: the screen-locked and app-locked
 * flags, the normal-mode-when-charging setting, a lost key and emergency mode. Each test signs in
 * fresh and then sets and clears these states in order, asserting blocking after each step.
 */
package app.launcher;

import static com.callaza.TestSupport.context;
import static com.callaza.TestSupport.signIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.callaza.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.focus.AppConfig;
import app.focus.EmergencyModeThread;
import app.settings.ui.EmergencyCallback;

/** The rules focus mode rests on: which states lift blocking. */
@RunWith(RobolectricTestRunner.class)
public class LockStateCheckerTest {

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
        signIn(true);
    }

    @Test
    public void keyLiftsBlockingAndChargingOnlyWithNormalModeWhenCharging() {
        Context context = context();
        AppConfig config = AppConfig.getInstance(context);
        // Signed in with no key, the user starts out blocked.
        assertTrue(LockStateChecker.isBlocked(context));

        // With normal mode when charging still off, the screen-locked flag changes neither
        // blocking nor stateChanged.
        LockStateChecker.setScreenLocked(true);
        assertTrue("charging alone lifts nothing", LockStateChecker.isBlocked(context));
        assertFalse(LockStateChecker.stateChanged);

        // Once the setting is on, the flag set above lifts blocking; clearing it sets stateChanged
        // and brings blocking back.
        config.setNormalModeWhenCharging(context, true, true);
        assertFalse(LockStateChecker.isBlocked(context));
        LockStateChecker.setScreenLocked(false);
        assertTrue(LockStateChecker.stateChanged);
        assertTrue(LockStateChecker.isBlocked(context));

        // The app-locked flag lifts blocking by itself, without any setting.
        LockStateChecker.setAppLocked(true);
        assertFalse(LockStateChecker.isBlocked(context));
        LockStateChecker.setAppLocked(false);
        assertTrue(LockStateChecker.isBlocked(context));

        // a key reported lost no longer holds the user in focus mode
        config.user.lostKey = true;
        assertFalse(LockStateChecker.isBlocked(context));
    }

    @Test
    public void emergencyModeLiftsBlockingWhileItRuns() throws Exception {
        Context context = context();
        assertTrue(LockStateChecker.isBlocked(context));
        // The running thread sets emergencyMode on the shared AppConfig; clearing running and
        // joining for up to three seconds ends it, and the flag is reset by hand before blocking
        // is checked again.
        EmergencyModeThread emergency = new EmergencyModeThread(new EmergencyCallback(null), context);
        emergency.start();
        TestSupport.await(() -> AppConfig.getInstance(context).emergencyMode);
        assertFalse(LockStateChecker.isBlocked(context));
        emergency.running = false;
        emergency.join(3000);
        AppConfig.getInstance(context).emergencyMode = false;
        assertTrue(LockStateChecker.isBlocked(context));
    }
}
