/*
 * Opens settings from the home screen the way a user would, by long-pressing a free cell and
 * picking the settings menu item. It then clicks each row of the settings screen and checks which
 * screen or intent it starts. Each started intent is taken off the queue as it is read, so every
 * click is checked against its own intent.
 */
package com.callaza.activities.settings;

import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;
import com.callaza.activities.TutorialActivity;
import com.callaza.drag_and_drop.CellLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialogs.UserPermissionDialog;
import app.drag.DragFacade;
import app.launcher.DragAndDropState;

/** Job 12: settings, opened from the home screen, each row opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
        UserPermissionDialog.permissionDialog = null; // a dialog of the last test's home screen
    }

    /**
     * Clicks a row and takes the intent it started, or null if it started none.
     */
    private static Intent clickAndTakeStarted(Activity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Long-presses a free cell of the first home grid and picks "settings" in the popup. */
    public static void openSettingsFromHome(MainActivity home) {
        // The down event 5 pixels inside the grid's bottom-right corner comes before the long
        // click, so the grid sees the press at that spot.
        CellLayout grid = DragFacade.getInstance().cellLayouts[0];
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                grid.getWidth() - 5, grid.getHeight() - 5, 0));
        assertTrue(grid.performLongClick());
        // The popup opened by the long click is held in DragAndDropState, and its settings action
        // is run directly through the menu.
        DragAndDropState.getInstance().popupMenu.getMenu().performIdentifierAction(R.id.menu_settings, 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void settingsOpenFromHomeAndEachRowOpensItsScreen() throws Exception {
        signIn(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Drops the intents the home screen started during setup, so the next one read is the
        // settings screen.
        shadowOf(home).clearNextStartedActivities();

        openSettingsFromHome(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        // rows and screens are parallel arrays: row i must open screens[i].
        int[] rows = { R.id.select_distracting_apps, R.id.home_screen, R.id.advanced_settings, R.id.callaza_key,
                R.id.account, R.id.emergency_mode, R.id.tutorial, R.id.privacy_policy };
        Class<?>[] screens = { SelectDistractingAppsActivity.class, HomeScreenSettingsActivity.class,
                AdvancedSettingsActivity.class, CallazaKeyActivity.class, AccountActivity.class,
                EmergencyModeSettingsActivity.class, TutorialActivity.class, PrivacyPolicyActivity.class };
        for (int i = 0; i < rows.length; i++) {
            Intent screen = clickAndTakeStarted(settings, rows[i]);
            assertEquals(screens[i].getName(), screen.getComponent().getClassName());
            // Each target screen is also built from its intent, so a failure while creating it
            // fails the test.
            Robolectric.buildActivity((Class<? extends Activity>) screens[i], screen).setup();
        }
        // The home app row starts the system home settings action rather than a component.
        assertEquals("android.settings.HOME_SETTINGS", clickAndTakeStarted(settings, R.id.home_app).getAction());
        Intent chooser = clickAndTakeStarted(settings, R.id.send_feedback);
        // The feedback row wraps the mail intent in a chooser, so the mail intent is read from the
        // chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@feedback.example", mail.getDataString());
        // About shows a dialog in place instead of starting a screen.
        settings.findViewById(R.id.about_callaza).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
