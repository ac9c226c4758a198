/*
 * Checks the advanced settings switches under Robolectric in one test with two phases: first with
 * no key attached, then after a key is attached through the USB helper of the distracting apps
 * test. A fake system settings app is installed and registered for the settings action, and the
 * end of the test reads its row in the app table. The home screen is built before the settings
 * screen. Both screens are paused and resumed once the key attaches, before a switch is tried
 * again. Static fields left by earlier tests are cleared around each test.
 */
package com.callaza.activities.settings;

import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.query;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CompoundButton;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.dialogs.UserPermissionDialog;
import java.util.List;

import app.focus.AppConfig;
import app.focus.PrefsStorage;

/** Job 12, advanced settings: the switches that need the key are refused while blocked. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsActivityTest {

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
        UserPermissionDialog.permissionDialog = null; // a dialog of the last test's home screen
    }

    @After
    public void forgetSettingsApp() {
        app.focus.AppUtils.settingsPackage = null; // the settings app this test resolved, kept in a static
    }

    /**
     * Resets the toast shadow before clicking, so a null latest toast afterwards means this click
     * showed none; returns the switch for its new state.
     */
    private static CompoundButton toggle(AdvancedSettingsActivity screen, int row) {
        CompoundButton button = screen.findViewById(row).findViewById(R.id.setting_switch);
        ShadowToast.reset();
        button.performClick();
        return button;
    }

    @Test
    public void switchesThatNeedTheKeyAreRefusedUntilItIsPluggedIn() throws Exception {
        installApp("com.android.settings", "Settings");
        // The filter carries the default category because implicit activity starts only match
        // filters that declare it.
        IntentFilter settingsFilter = new IntentFilter("android.settings.SETTINGS");
        settingsFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(TestSupport.context().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.android.settings", "com.android.settings.Main"), settingsFilter);
        signIn(true);
        // The home screen is started and settled first; it is kept as a controller so it can be
        // paused and resumed after the key attaches.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        ActivityController<AdvancedSettingsActivity> controller = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup();
        AdvancedSettingsActivity screen = controller.get();
        AppConfig config = AppConfig.getInstance(screen);

        // blocked: the key-needing ones stay as they were, with the key error
        for (int row : new int[] { R.id.power_setting, R.id.parental_setting, R.id.settings_setting }) {
            // Reads each switch before the click, so the check holds whichever way that switch
            // starts.
            boolean before = ((CompoundButton) screen.findViewById(row).findViewById(R.id.setting_switch)).isChecked();
            assertEquals(before, toggle(screen, row).isChecked());
            assertEquals(screen.getString(R.string.error_plug_in_callaza_key), ShadowToast.getTextOfLatestToast());
        }
        // None of the three refused clicks reached the config: the two flags stay false and the
        // settings focus flag stays true.
        assertFalse(config.normalModeWhenCharging || config.parentalControlMode);
        assertTrue(config.settingsAlwaysFocusApp);
        // the others change while blocked
        assertFalse(toggle(screen, R.id.notification_setting).isChecked());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(config.notificationWhenKeyPluggedIn);
        assertFalse(PrefsStorage.getBoolean(screen, "notificationWhenKeyPluggedIn"));

        // with the key in, parental control turns on and takes the system settings out of the focus apps
        SelectDistractingAppsActivityTest.attachKey();
        home.pause().resume();
        controller.pause().resume();
        // Turning parental control on also clears settingsAlwaysFocusApp and unchecks the settings
        // switch, as the next asserts show.
        assertTrue(toggle(screen, R.id.parental_setting).isChecked());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(config.parentalControlMode);
        assertTrue(PrefsStorage.getBoolean(screen, "parentalControlMode"));
        assertFalse(config.settingsAlwaysFocusApp);
        assertFalse(((CompoundButton) screen.findViewById(R.id.settings_setting).findViewById(R.id.setting_switch)).isChecked());
        // Lets pending work finish before the query, which expects is_focus_app to read 0 for the
        // settings package registered above.
        settle();
        assertEquals(List.of("0"), query("SELECT is_focus_app FROM app_info_table WHERE package_name = 'com.android.settings'"));
    }
}
