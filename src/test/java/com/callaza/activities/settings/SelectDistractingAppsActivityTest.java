/*
 * Tests choosing distracting apps under Robolectric and reads the result from the is_focus_app
 * column of the app table. Setup installs three example apps and signs in. In both tests the home
 * screen is then built and settled first, after which maps and notes are the focus apps. With the
 * key attached, taps toggle apps and only save or back keep the changes. Without the key, adding
 * an app is refused with a toast and removing one asks first in a dialog. attachKey is also used
 * by the advanced settings test.
 */
package com.callaza.activities.settings;

import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.query;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.dialogs.UserPermissionDialog;

/** Job 12, distracting apps: search, toggle, kept on save and back, dropped on cancel. */
@RunWith(RobolectricTestRunner.class)
public class SelectDistractingAppsActivityTest {

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
        UserPermissionDialog.permissionDialog = null; // a dialog of the last test's home screen
        installApp("org.example.notes", "Notes");
        installApp("org.example.maps", "Maps");
        installApp("org.example.reddit", "Videos");
        signIn(true);
    }

    /** The key, attached as the system lists it, before the home screen starts. */
    static void attachKey() {
        UsbManager usb = (UsbManager) TestSupport.context().getSystemService(Context.USB_SERVICE);
        // Adds the device as connected; its two ids are passed as they stand.
        shadowOf(usb).addOrUpdateUsbDevice(TestSupport.usbDevice(4660, 22136), true);
    }

    /**
     * Builds a new selection screen and settles, so its grid is filled before any tap.
     */
    private static SelectDistractingAppsActivity open() throws Exception {
        SelectDistractingAppsActivity screen = Robolectric.buildActivity(SelectDistractingAppsActivity.class).setup().get();
        settle();
        return screen;
    }

    /**
     * Finds the cell by its visible label among the grid's current children; a label that is not
     * found fails the test rather than being skipped.
     */
    private static void tap(SelectDistractingAppsActivity screen, String label) {
        GridView grid = screen.findViewById(R.id.gridViewAppSelection);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (label.equals(((TextView) cell.findViewById(R.id.appLabel)).getText().toString())) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError(label + " not in the grid");
    }

    /**
     * Lets pending work finish, then lists focus apps among the example packages only, sorted so
     * the lists compare exactly.
     */
    private static List<String> focusApps() throws Exception {
        settle();
        return query("SELECT package_name FROM app_info_table WHERE is_focus_app = 1 AND package_name LIKE 'org.example.%' ORDER BY package_name");
    }

    @Test
    public void searchToggleAndKeepOnSaveAndBackButNotOnCancel() throws Exception {
        attachKey();
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals(List.of("org.example.maps", "org.example.notes"), focusApps());

        SelectDistractingAppsActivity screen = open();
        ((EditText) screen.findViewById(R.id.search_bar)).setText("ma");
        settle();
        // The search text ma matches only the Maps label among Notes, Maps and Videos.
        assertEquals(1, screen.appAdapter.getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clear_text_icon).getVisibility());
        screen.findViewById(R.id.clear_text_icon).performClick();
        settle();
        // Clearing the search brings back all three apps.
        assertEquals(3, screen.appAdapter.getCount());
        // Tapping Videos adds the reddit package and tapping Notes removes notes, so after saving
        // the focus apps are maps and reddit.
        tap(screen, "Videos");
        tap(screen, "Notes");
        screen.findViewById(R.id.saveButtonSelectDistractingApps).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(List.of("org.example.maps", "org.example.reddit"), focusApps());

        screen = open();
        tap(screen, "Maps");
        // Cancel drops the Maps tap, so the list is unchanged.
        screen.findViewById(R.id.cancelButtonSelectDistractingApps).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(List.of("org.example.maps", "org.example.reddit"), focusApps());

        screen = open();
        tap(screen, "Maps");
        // Back keeps the Maps tap, which leaves only reddit.
        screen.findViewById(R.id.header).findViewById(R.id.backButton).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(List.of("org.example.reddit"), focusApps());
    }

    @Test
    public void withoutTheKeyNoAppBecomesAFocusAppAndLeavingOneAsksFirst() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();

        SelectDistractingAppsActivity screen = open();
        // Adding Videos needs the key, so only the key error toast shows.
        tap(screen, "Videos");
        assertEquals(screen.getString(R.string.error_plug_in_callaza_key), ShadowToast.getTextOfLatestToast());
        tap(screen, "Notes");
        // Removing Notes opens a confirmation dialog; leaving by back without answering keeps both
        // focus apps.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        screen.onBackPressed();
        assertEquals(List.of("org.example.maps", "org.example.notes"), focusApps());
    }
}
