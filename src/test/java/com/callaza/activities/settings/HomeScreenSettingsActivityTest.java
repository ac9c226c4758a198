/*
 * Tests the home screen settings under Robolectric. One test changes the number of screens,
 * columns and rows and the hidden usage time, saves through the back button and checks the rebuilt
 * home grids. The other checks the spinner values offered for a fixed display size, and that
 * leaving without a change stores nothing. Helpers turn a spinner into a space-separated string
 * and search the first home grid for an app cell by its label, waiting until it appears. The home
 * screen is stopped while settings are open and restarted afterwards, before the grids are
 * checked.
 */
package com.callaza.activities.settings;

import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;
import com.callaza.drag_and_drop.CellLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.dialogs.UserPermissionDialog;
import app.drag.DragFacade;
import app.focus.AppConfig;
import app.focus.PrefsStorage;

/** Job 12, home screen settings: the offered values, and the choice applied to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenSettingsActivityTest {

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
        UserPermissionDialog.permissionDialog = null; // a dialog of the last test's home screen
    }

    private static Spinner spinner(HomeScreenSettingsActivity screen, int row) {
        // Each row is an included layout whose spinner has the same inner id, so the row id picks
        // which spinner is used.
        return screen.findViewById(row).findViewById(R.id.home_value_spinner);
    }

    /** The values a row offers, the selected one in brackets. */
    private static String offered(HomeScreenSettingsActivity screen, int row) {
        Spinner spinner = spinner(screen, row);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            String value = (String) spinner.getItemAtPosition(i);
            // For example, values 1 to 5 with position 2 selected give 1 2 [3] 4 5.
            values.add(i == spinner.getSelectedItemPosition() ? "[" + value + "]" : value);
        }
        return String.join(" ", values);
    }

    /** The cell of the app on the first home grid, once it is there. */
    private static View onHome(String label) throws Exception {
        // A one-element array, so the lambda passed to await can hand the found cell back.
        View[] found = new View[1];
        TestSupport.await(() -> {
            CellLayout grid = DragFacade.getInstance().cellLayouts[0];
            // The grid can be null while the home screen is still building; the loop then checks
            // nothing and the wait tries again.
            for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                TextView name = grid.getChildAt(i).findViewById(R.id.appLabel);
                // contentEquals compares against the CharSequence directly, with no toString call.
                if (name != null && label.contentEquals(name.getText())) {
                    found[0] = grid.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void chosenScreensColumnsRowsAndHiddenTimeAreAppliedToTheHomeScreen() throws Exception {
        installApp("org.example.notes", "Notes");
        signIn(true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Before the change the Notes cell carries a usage time view; the end of the test checks
        // that it is gone.
        assertNotNull(onHome("Notes").findViewById(R.id.usageTime));

        home.pause().stop();
        HomeScreenSettingsActivity screen = Robolectric.buildActivity(HomeScreenSettingsActivity.class).setup().get();
        // These are positions, not values: screen position 1 gives 2 home screens, column position
        // 3 stores 5 columns and row position 1 gives 3 rows, as the asserts below show.
        spinner(screen, R.id.num_home_screens).setSelection(1);
        spinner(screen, R.id.num_columns).setSelection(3);
        spinner(screen, R.id.num_rows).setSelection(1);
        // Flips the hide-time switch; the back button then saves, finishes the screen and shows
        // the saved toast.
        screen.findViewById(R.id.hide_time_setting).findViewById(R.id.setting_switch).performClick();
        screen.findViewById(R.id.header).findViewById(R.id.backButton).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.home_screen_settings_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(5, PrefsStorage.getInt(screen, "num_columns"));

        // Restarting after settings has finished makes the home screen rebuild with the new
        // values.
        home.restart().start().resume();
        settle();
        CellLayout[] grids = DragFacade.getInstance().cellLayouts;
        assertEquals(2, grids.length);
        for (CellLayout grid : grids) {
            assertTrue(grid.isAttachedToWindow());
            // occupiedCells is indexed by row first: 3 rows of 5 columns on each of the 2 grids.
            assertEquals(3, grid.occupiedCells.length);
            assertEquals(5, grid.occupiedCells[0].length);
        }
        assertNull(onHome("Notes").findViewById(R.id.usageTime));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void columnsAndRowsAreOfferedAroundWhatTheScreenHolds() throws Exception {
        PrefsStorage.putInt(TestSupport.context(), "num_columns", 7);
        PrefsStorage.putInt(TestSupport.context(), "num_rows", 5);
        HomeScreenSettingsActivity screen = Robolectric.buildActivity(HomeScreenSettingsActivity.class).setup().get();

        // No screen count is stored, and 3 is the selected value.
        assertEquals("1 2 [3] 4 5", offered(screen, R.id.num_home_screens));
        assertEquals("4 5 6 [7] 8", offered(screen, R.id.num_columns));
        assertEquals("4 [5] 6 7 8", offered(screen, R.id.num_rows));

        // leaving without a change stores nothing and says nothing
        screen.onBackPressed();
        // Back without a change shows no toast, and the config keeps 3 home screens.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(3, AppConfig.getInstance(screen).numHomeScreens);
    }
}
