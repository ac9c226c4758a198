/*
 * Robolectric tests of drag and drop on the home grid. Each gesture is replayed as MotionEvents on
 * the activity's drag layer. The results are read from the grid_table and folder_info tables, from
 * the views that viewAt finds, and from the grid's isAreaFree and estimateDropCell. Setup resets
 * the process, installs three apps and starts home, and the tests depend on the layout this
 * yields: the apps in cells 1,0 to 3,0 and a folder at 2,1. A drag is a long press, two moves to
 * the target, a release and a settle of the main looper.
 */
package com.callaza.drag_and_drop;

import static com.callaza.TestSupport.await;
import static com.callaza.TestSupport.cellCentre;
import static com.callaza.TestSupport.centreIn;
import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.longPress;
import static com.callaza.TestSupport.query;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static com.callaza.TestSupport.touch;
import static com.callaza.TestSupport.viewAt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import app.drag.DragFacade;
import app.launcher.DragAndDropState;

/** Job 5: drag and drop on the home grid, driven by touches on the drag layer. */
@RunWith(RobolectricTestRunner.class)
public class DragAndDropTest {

    private MainActivity home;
    /**
     * Cell layout of the first home screen, read after home has started.
     */
    private CellLayout grid;

    @Before
    public void startHome() throws Exception {
        TestSupport.resetProcess();
        installApp("org.example.clock", "Clock");
        installApp("org.example.maps", "Maps");
        installApp("org.example.notes", "Notes");
        signIn(true);
        home = TestSupport.startHome();
        grid = DragFacade.getInstance().cellLayouts[0];
    }

    /**
     * Drag-layer coordinates of the centre of cell (x, y).
     */
    private float[] cell(int x, int y) {
        return cellCentre(home, x, y);
    }

    private void drag(float[] from, float[] to) throws Exception {
        longPress(home.dragLayer, from);
        touch(home.dragLayer, MotionEvent.ACTION_MOVE, to);
        touch(home.dragLayer, MotionEvent.ACTION_MOVE, to);
        touch(home.dragLayer, MotionEvent.ACTION_UP, to);
        settle();
    }

    private String gridRows() {
        // One row per app as "package x,y", sorted by package so the string is stable; folders are
        // kept in folder_info instead.
        return query("SELECT package_name || ' ' || cellX || ',' || cellY FROM grid_table ORDER BY package_name").toString();
    }

    @Test
    public void appsMoveJoinAndLeaveFoldersAndGoToTheRemoveAndUninstallTargets() throws Exception {
        // The starting layout has the three apps on the top row in columns 1 to 3.
        assertEquals("[org.example.clock 1,0, org.example.maps 2,0, org.example.notes 3,0]", gridRows());

        drag(cell(1, 0), cell(0, 2));
        assertEquals("[org.example.clock 0,2, org.example.maps 2,0, org.example.notes 3,0]", gridRows());
        // The view at the new cell shows up later than the database row, hence the await.
        await(() -> viewAt(0, 2) != null);
        assertNull(viewAt(1, 0));
        assertEquals(View.VISIBLE, viewAt(0, 2).getVisibility());

        // an app dropped on the folder (2,1) joins it
        drag(cell(2, 0), cell(2, 1));
        // Maps leaves grid_table and is stored as a JSON array in the folder's apps_in_folder.
        assertEquals("[org.example.clock 0,2, org.example.notes 3,0]", gridRows());
        assertEquals("[[\"org.example.maps\"]]", query("SELECT apps_in_folder FROM folder_info").toString());

        // opened and dragged out of the folder, it leaves it
        await(() -> viewAt(2, 0) == null);
        // A tap, down then up with no move, opens the folder.
        touch(home.dragLayer, MotionEvent.ACTION_DOWN, cell(2, 1));
        touch(home.dragLayer, MotionEvent.ACTION_UP, cell(2, 1));
        settle();
        GridView folderGrid = home.folderLayout.findViewById(R.id.folder_grid_view);
        // The first child of the folder's grid is Maps, dragged from its centre to cell 3,3.
        drag(centreIn(home.dragLayer, folderGrid.getChildAt(0)), cell(3, 3));
        assertEquals("[org.example.clock 0,2, org.example.maps 3,3, org.example.notes 3,0]", gridRows());
        // The folder row stays, now with an empty list.
        assertEquals("[[]]", query("SELECT apps_in_folder FROM folder_info").toString());

        // the remove target takes the app off the grid and frees its cell
        drag(cell(3, 0), centreIn(home.dragLayer, DragFacade.getInstance().dropTargets.removeTarget));
        assertEquals("[org.example.clock 0,2, org.example.maps 3,3]", gridRows());
        assertNull(viewAt(3, 0));

        // the uninstall target asks the system to uninstall the app
        drag(cell(0, 2), centreIn(home.dragLayer, DragFacade.getInstance().dropTargets.uninstallTarget));
        // The delete intent names the app in a package: URI. The app stays on the grid and its
        // view is shown again.
        Intent uninstall = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:org.example.clock", uninstall.getDataString());
        assertEquals(View.VISIBLE, viewAt(0, 2).getVisibility());
    }

    @Test
    public void itemsGoBackWhenReleasedInPlaceOrOnATakenCellAndMoveToFreeCellsOfAnyScreen() throws Exception {
        // Snapshot of the rows, compared after the drop on a taken cell.
        String rows = gridRows();
        // a long press released where it began
        longPress(home.dragLayer, cell(1, 0));
        touch(home.dragLayer, MotionEvent.ACTION_UP, cell(1, 0));
        settle();
        // Released where it began, the item is shown again in its own cell.
        assertEquals(View.VISIBLE, viewAt(1, 0).getVisibility());
        // Clock's cell is still taken: Notes dropped there goes back
        drag(cell(3, 0), cell(1, 0));
        assertEquals(rows, gridRows());
        assertEquals(View.VISIBLE, viewAt(3, 0).getVisibility());
        assertEquals(View.VISIBLE, viewAt(1, 0).getVisibility());

        // The folder at 2,1 moves to the free cell 0,2, and its folder_info row follows.
        drag(cell(2, 1), cell(0, 2));
        assertEquals("[0,2]", query("SELECT cellX || ',' || cellY FROM folder_info").toString());
        await(() -> viewAt(0, 2) != null && viewAt(2, 1) == null);

        // at the right edge the next screen comes; the app dropped there leaves this one
        float[] sameCellNextScreen = cell(1, 1);
        longPress(home.dragLayer, cell(3, 0));
        // A point five pixels in from the drag layer's right edge, at the height of row 0.
        float[] edge = {home.dragLayer.getWidth() - 5, cell(3, 0)[1]};
        touch(home.dragLayer, MotionEvent.ACTION_MOVE, edge);
        touch(home.dragLayer, MotionEvent.ACTION_MOVE, edge);
        // Main-looper time is advanced 1.5 seconds while the finger rests at the edge, after which
        // the pager shows screen 1.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        assertEquals(1, DragFacade.getInstance().homeScreensPager.getCurrentItem());
        // Cell 1,1's coordinates were taken before the drag, so the drop falls on that cell of
        // screen 1.
        touch(home.dragLayer, MotionEvent.ACTION_MOVE, sameCellNextScreen);
        touch(home.dragLayer, MotionEvent.ACTION_UP, sameCellNextScreen);
        settle();
        assertEquals("[org.example.notes 1 1,1]",
                query("SELECT package_name || ' ' || screen || ' ' || cellX || ',' || cellY FROM grid_table WHERE screen = 1").toString());
        assertNull(viewAt(3, 0));
    }

    @Test
    public void onlyAppsJoinAFolderAndAnAppMovedToAnotherFolderLeavesTheFirst() throws Exception {
        // Maps goes into the folder at 2,1 first.
        drag(cell(2, 0), cell(2, 1));
        // A long press released on the empty cell 0,3 opens a popup menu, whose new-folder item
        // makes an empty folder there.
        longPress(home.dragLayer, cell(0, 3));
        touch(home.dragLayer, MotionEvent.ACTION_UP, cell(0, 3));
        DragAndDropState.getInstance().popupMenu.getMenu().performIdentifierAction(R.id.menu_new_folder, 0);
        settle();
        await(() -> viewAt(0, 3) != null);
        String folders = "SELECT cellX || ',' || cellY || ' ' || apps_in_folder FROM folder_info ORDER BY cellY";
        // Folders ordered by row: the Maps folder at 2,1, then the new empty one at 0,3.
        await(() -> query(folders).toString().equals("[2,1 [\"org.example.maps\"], 0,3 []]"));

        // a folder dropped on a folder stays where it was
        drag(cell(0, 3), cell(2, 1));
        assertEquals("[2,1 [\"org.example.maps\"], 0,3 []]", query(folders).toString());

        touch(home.dragLayer, MotionEvent.ACTION_DOWN, cell(2, 1));
        touch(home.dragLayer, MotionEvent.ACTION_UP, cell(2, 1));
        settle();
        GridView folderGrid = home.folderLayout.findViewById(R.id.folder_grid_view);
        // Maps dragged from the first folder onto the second moves into it, and the first folder's
        // list empties.
        drag(centreIn(home.dragLayer, folderGrid.getChildAt(0)), cell(0, 3));
        assertEquals("[2,1 [], 0,3 [\"org.example.maps\"]]", query(folders).toString());
    }

    @Test
    public void freeCellsAndSpansStayInsideTheGrid() throws Exception {
        // the 4 x 4 grid holds Clock 1,0, Maps 2,0, Notes 3,0 and the folder 2,1, once they are read and laid out
        await(() -> viewAt(1, 0) != null && viewAt(2, 0) != null && viewAt(3, 0) != null && viewAt(2, 1) != null);
        settle();
        // isAreaFree(x, y, width, height): cell 0,0 alone is free, but two cells wide it reaches
        // Clock at 1,0.
        assertTrue(grid.isAreaFree(0, 0, 1, 1));
        assertFalse(grid.isAreaFree(0, 0, 2, 1));
        // From 3,2 two wide leaves the four columns, from 0,3 two high leaves the four rows, and
        // -1 is off the left edge, so none of these is free.
        assertFalse(grid.isAreaFree(3, 2, 2, 1));
        assertFalse(grid.isAreaFree(0, 3, 1, 2));
        assertFalse(grid.isAreaFree(-1, 2, 1, 1));
        // The two bottom rows, 4 by 2 from 0,2, hold nothing.
        assertTrue(grid.isAreaFree(0, 2, 4, 2));
        // a drop point moves left and up until the span fits; points outside fall on border cells
        int bottom = 4 * CellLayout.cellHeight - 1;
        // The bottom-right pixel lies in cell 3,3; a 2 by 2 span moves left and up to 2,2 so it
        // ends in column 3 and row 3.
        assertArrayEquals(new int[] {2, 2}, grid.estimateDropCell(grid.getWidth() - 1, bottom, 2, 2));
        // x -30 falls in column 0, and a 4 by 3 span from the bottom row moves up to row 1 so rows
        // 1 to 3 hold it.
        assertArrayEquals(new int[] {0, 1}, grid.estimateDropCell(-30, bottom, 4, 3));
        // A point far past the grid falls in the last cell, 3,3, for a single-cell span.
        assertArrayEquals(new int[] {3, 3}, grid.estimateDropCell(5000, 5000, 1, 1));
    }
}
