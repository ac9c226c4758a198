/*
 * Checks that a tap on an app starts that app from each of the four places an app can be shown: a
 * home cell, an opened folder, the all-apps page and the statistics grid. Taps are real touch
 * events sent through the window's decor view at the view's centre, so hit-testing and the app's
 * own listeners run. The launched helper reads the next started intent to see which package was
 * opened. No key is attached, so in the statistics grid the tap on Chess must give the key toast
 * and start nothing, while Charlie still launches.
 */
package com.callaza.activities;

import static com.callaza.TestSupport.await;
import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static com.callaza.TestSupport.useApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.callaza.R;
import com.callaza.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.drag.DragFacade;
import app.info.AppInfo;
import app.info.FolderInfo;

/** Job 2: a tap on an app of the home, folder, all-apps or statistics grid starts that app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class LaunchAppTest {

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
    }

    /** A finger put down and lifted on the middle of the view, through the activity's window. */
    static void tap(MainActivity activity, View view) throws Exception {
        // getLocationInWindow gives the view's top-left corner in window coordinates, which is
        // what the decor view dispatches with. Adding half the size aims at the centre: a
        // 100-pixel-wide view at x 20 is tapped at x 70.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, far below the platform's long-press
        // timeout, so the view sees a plain click.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The shown item of a grid or home screen whose tag, or whose label, is the given app or folder. */
    static View item(ViewGroup grid, String name) {
        // Only direct children are searched, in order, and the first match wins.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            Object tag = child.getTag();
            TextView label = child.findViewById(R.id.appLabel);
            // An app view matches by package name or by its label text, as Bravo and Charlie do
            // below. A folder view matches only by its title, never by a label.
            if (tag instanceof AppInfo && ((AppInfo) tag).packageName.equals(name)
                    || tag instanceof FolderInfo && ((FolderInfo) tag).title.equals(name)
                    || !(tag instanceof FolderInfo) && label != null && label.getText().toString().equals(name)) {
                return child;
            }
        }
        return null;
    }

    static String launched(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees only the starts
        // made since the previous one. Null means nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getPackageName();
    }

    @Test
    public void aTapStartsTheAppAndFocusModeRefusesADistractingOne() throws Exception {
        installApp("org.example.alpha", "Alpha");
        installApp("org.example.bravo", "Bravo");
        installApp("org.example.charlie", "Charlie");
        installApp("org.example.chess", "Chess");
        useApp("org.example.chess", 0, 9, 30);
        useApp("org.example.charlie", 0, 10, 20);
        signIn(true);
        // no key attached: focus mode
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Drains the starts made during setup, so the first launched call sees only the tap's
        // start.
        MainActivityTest.startedActivities(activity);
        ViewGroup home = DragFacade.getInstance().cellLayouts[0];

        tap(activity, item(home, "org.example.alpha"));
        assertEquals("org.example.alpha", launched(activity));

        // A folder on cell 0,2 holding Bravo and Chess. The opened grid holds only one item, so
        // Chess is left out in focus mode.
        FolderInfo folder = new FolderInfo();
        folder.screen = 0;
        folder.cellX = 0;
        folder.cellY = 2;
        folder.title = "Work";
        folder.packageNames = new ArrayList<>(Arrays.asList("org.example.bravo", "org.example.chess"));
        activity.viewModel.insertFolderInfo(Collections.singletonList(folder));
        // The folder view appears after the insert rather than at once, so the test waits for it
        // before tapping.
        await(() -> item(home, "Work") != null);
        tap(activity, item(home, "Work"));
        GridView folderGrid = activity.folderLayout.findViewById(R.id.folder_grid_view);
        assertEquals(1, folderGrid.getCount());
        tap(activity, item(folderGrid, "Bravo"));
        assertEquals("org.example.bravo", launched(activity));

        // Page 1 of the main pager holds the all-apps grid. The false argument switches pages
        // without smooth scrolling.
        activity.pager.setCurrentItem(1, false);
        settle();
        tap(activity, item(activity.findViewById(R.id.all_apps_grid_view), "Charlie"));
        assertEquals("org.example.charlie", launched(activity));

        activity.pager.setCurrentItem(0, false);
        settle();
        // The statistics grid is on page 0 of the home pager, which is reached once the main pager
        // is back on page 0.
        DragFacade.getInstance().horizontalPager.setCurrentItem(0, false);
        settle();
        GridView statistics = activity.findViewById(R.id.gridViewMostUsedApps);
        await(() -> item(statistics, "Chess") != null);
        tap(activity, item(statistics, "Chess"));
        assertEquals(activity.getString(R.string.error_plug_in_callaza_key), ShadowToast.getTextOfLatestToast());
        // A refused launch leaves no started intent behind.
        assertNull(launched(activity));
        tap(activity, item(statistics, "Charlie"));
        assertEquals("org.example.charlie", launched(activity));
    }
}
