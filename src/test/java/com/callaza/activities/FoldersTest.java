/*
 * Drives folders on the home grid through Robolectric. A long-press menu item saves a folder row
 * to the database, taps at cell centres on the drag layer open and close the folder, and the
 * folder's grid is checked against the apps the folder stores. Each test installs apps, signs in
 * and starts the home activity, then shares that activity through the home field with the tap,
 * fill and shownApps helpers. Whether a stored app appears in the opened grid is decided by its
 * in-memory focus flag and by whether the key is attached.
 */
package com.callaza.activities;

import static com.callaza.TestSupport.await;
import static com.callaza.TestSupport.cellCentre;
import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.longPress;
import static com.callaza.TestSupport.query;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static com.callaza.TestSupport.touch;
import static com.callaza.TestSupport.viewAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.callaza.R;
import com.callaza.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.info.AppInfo;
import app.info.FolderInfo;
import app.launcher.AppsInfoManager;
import app.launcher.DragAndDropState;
import app.launcher.LockStateChecker;

/** Job 4: folders made from the long-press menu and opened with a tap. */
@RunWith(RobolectricTestRunner.class)
public class FoldersTest {

    /**
     * Set in each test by TestSupport.startHome and null before that, so tap, fill and shownApps
     * can only run after the start.
     */
    private MainActivity home;

    @Before
    public void newProcess() throws Exception {
        // The tests read process-wide singletons such as DragAndDropState.getInstance() and
        // AppsInfoManager.getInstance(), so each test begins from this reset rather than from what
        // the previous test left.
        TestSupport.resetProcess();
    }

    private void tap(int x, int y) throws Exception {
        // A down and an up at the same cell centre on the drag layer make a tap. The settle that
        // follows lets the folder open, or the toast appear, before the caller asserts.
        touch(home.dragLayer, MotionEvent.ACTION_DOWN, cellCentre(home, x, y));
        touch(home.dragLayer, MotionEvent.ACTION_UP, cellCentre(home, x, y));
        settle();
    }

    /** Saves the apps into the folder on the cell, as drops into it would. */
    private void fill(int x, int y, List<String> packageNames) throws Exception {
        // The folder is found through the tag of the view shown at the cell, so the cell must
        // already hold a folder view. The package list is extended in place and then written back
        // whole with insertFolderInfo.
        FolderInfo folder = (FolderInfo) viewAt(x, y).getTag();
        folder.packageNames.addAll(packageNames);
        home.viewModel.insertFolderInfo(Collections.singletonList(folder));
        settle();
    }

    private List<String> shownApps() {
        // Reads the folder grid's adapter rather than its child views, so the result holds every
        // shown item in adapter order.
        ListAdapter adapter = ((GridView) home.folderLayout.findViewById(R.id.folder_grid_view)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(((AppInfo) adapter.getItem(i)).packageName);
        }
        return shown;
    }

    @Test
    public void aNewFolderIsSavedAndOpensAsAGridOfItsFocusAppsTillItsTitleSavesAndClosesIt() throws Exception {
        installApp("org.example.clock", "Clock");
        installApp("org.example.maps", "Maps");
        installApp("org.example.notes", "Notes");
        signIn(true);
        home = TestSupport.startHome();

        // Long-pressing and lifting on cell 0,2 leaves a popup menu on DragAndDropState. Its
        // new-folder item is then run directly by its id.
        longPress(home.dragLayer, cellCentre(home, 0, 2));
        touch(home.dragLayer, MotionEvent.ACTION_UP, cellCentre(home, 0, 2));
        assertTrue(DragAndDropState.getInstance().popupMenu.getMenu().performIdentifierAction(R.id.menu_new_folder, 0));
        settle();
        String name = home.getString(R.string.folder_name);
        // The concatenation turns the single matching row into "0,2 <name>", so a folder in the
        // wrong cell, or a second folder on row 2, fails the comparison.
        assertEquals("[0,2 " + name + "]", query("SELECT cellX || ',' || cellY || ' ' || folder_name FROM folder_info WHERE cellY = 2").toString());
        await(() -> viewAt(0, 2) != null);

        // The folder is still empty, so the tap only shows the no-apps toast and adds nothing to
        // folderLayout.
        tap(0, 2);
        assertEquals(home.getString(R.string.error_no_apps_in_folder), ShadowToast.getTextOfLatestToast());
        assertEquals(0, home.folderLayout.getChildCount());

        // in focus mode (no key) the distracting Maps is left out
        fill(0, 2, List.of("org.example.clock", "org.example.maps", "org.example.notes"));
        // The flag is changed in memory after fill. The stored row keeps all three apps, as the
        // final query shows.
        AppsInfoManager.getInstance().getAppInfo("org.example.maps").focusApp = false;
        tap(0, 2);
        assertTrue(home.folderOpen);
        // Two shown apps give two columns. The next test pins three columns for five apps and four
        // for ten.
        assertEquals(2, ((GridView) home.folderLayout.findViewById(R.id.folder_grid_view)).getNumColumns());
        assertEquals(List.of("org.example.clock", "org.example.notes"), shownApps());
        TextView title = home.folderLayout.findViewById(R.id.folder_name);
        assertEquals(name, title.getText().toString());

        // Clicking the title closes the folder and empties folderLayout. The stored list still
        // holds Maps, so the focus filter only affects what is shown.
        assertTrue(title.performClick());
        settle();
        assertFalse(home.folderOpen);
        assertEquals(0, home.folderLayout.getChildCount());
        assertEquals("[[\"org.example.clock\",\"org.example.maps\",\"org.example.notes\"]]",
                query("SELECT apps_in_folder FROM folder_info WHERE cellY = 2").toString());
    }

    @Test
    public void aFolderHasThreeColumnsFromFiveShownAppsAndFourFromTen() throws Exception {
        List<String> apps = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            installApp("org.example.app" + i, "App " + i);
            apps.add("org.example.app" + i);
        }
        signIn(true);
        home = TestSupport.startHome();
        fill(2, 1, apps);
        // Apps 0 to 4 become distracting, leaving apps 5 to 9 as the five shown in focus mode.
        for (int i = 0; i < 5; i++) {
            AppsInfoManager.getInstance().getAppInfo("org.example.app" + i).focusApp = false;
        }

        tap(2, 1);
        assertEquals(3, ((GridView) home.folderLayout.findViewById(R.id.folder_grid_view)).getNumColumns());
        assertEquals(apps.subList(5, 10), shownApps());
        // A tap on a different cell, 0,3, closes the open folder.
        tap(0, 3);
        assertFalse(home.folderOpen);

        // the key lifts focus mode: all ten show
        LockStateChecker.setAppLocked(true);
        // With the key attached, all ten stored apps show in stored order and the grid widens to
        // four columns.
        tap(2, 1);
        assertEquals(4, ((GridView) home.folderLayout.findViewById(R.id.folder_grid_view)).getNumColumns());
        assertEquals(apps, shownApps());
    }
}
