/*
 * Starts the home activity through Robolectric's lifecycle and checks what that start sets up.
 * This covers the singletons that hold the activity, drag layer and cell layouts, the stored app
 * list, and which first-run activities are started. Rows are checked with SQL on the app's tables,
 * and startedActivities drains the intents the activity started. The placing test shows that a
 * later start fills the first row with the day's three most-used focus apps plus one default
 * folder. It also shows that the usage time under an icon is refreshed by pause and resume, and
 * that a start in a new process adds no second copies.
 */
package com.callaza.activities;

import static com.callaza.TestSupport.await;
import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.query;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static com.callaza.TestSupport.useApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.activities.authentication.RegistrationActivity;
import com.callaza.drag_and_drop.CellLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.drag.DragFacade;
import app.focus.ActivityHolder;
import app.focus.AppConfig;
import app.info.AppInfo;

/** Job 1: the home screen, started the way Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
    }

    /**
     * Each intent is reported by its component class name or, when it has no component, by its
     * action, so implicit intents also appear. The loop empties the queue, so a second call
     * returns only later starts.
     */
    static List<String> startedActivities(MainActivity activity) {
        List<String> started = new ArrayList<>();
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                next = shadowOf(activity).getNextStartedActivity()) {
            started.add(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void homeScreenOpensWithTheGridsAndStoresTheInstalledApps() throws Exception {
        installApp("org.example.notes", "Notes");
        installApp("org.example.maps", "Maps");
        signIn(true);

        // setup runs the activity through create, start and resume, so anything done on resume has
        // already happened here.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        assertSame(activity, ActivityHolder.getInstance().activity);
        assertNotNull(DragFacade.getInstance().dropTargets);
        assertSame(activity.dragLayer, DragFacade.getInstance().dragLayer);
        // There is one cell layout for each configured home screen.
        assertEquals(AppConfig.getInstance(activity).numHomeScreens, DragFacade.getInstance().cellLayouts.length);
        assertNotNull(activity.pager.getAdapter());
        // the home page with its grids is shown
        assertNotNull(DragFacade.getInstance().cellLayouts[0]);
        assertTrue(DragFacade.getInstance().cellLayouts[0].isShown());
        List<String> stored = query("SELECT package_name FROM app_info_table");
        // The stored list is used as the failure message, so a missing package shows what was
        // actually stored.
        assertTrue(stored.toString(), stored.contains("org.example.notes") && stored.contains("org.example.maps"));
        List<String> started = startedActivities(activity);
        assertTrue(started.toString(), !started.contains(TutorialActivity.class.getName())
                && !started.contains(RegistrationActivity.class.getName()));
    }

    @Test
    public void firstStartOpensTheTutorialAndNoStoredUserOpensRegistration() throws Exception {
        // With signIn(false) the start counts as a first one, and the tutorial is among the
        // started activities.
        signIn(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(startedActivities(activity).contains(TutorialActivity.class.getName()));

        TestSupport.resetProcess();
        // Clearing the default shared-preferences file, named after the package plus _preferences,
        // removes the stored user, so the next start opens registration instead.
        TestSupport.context().getSharedPreferences(TestSupport.context().getPackageName() + "_preferences", 0)
                .edit().clear().commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(startedActivities(activity).contains(RegistrationActivity.class.getName()));
    }

    /**
     * Looks among the first home screen's direct children for the view tagged with the package and
     * returns its usageTime text. It returns null until the app is placed, which the await below
     * relies on.
     */
    static String usageUnder(String packageName) {
        CellLayout home = DragFacade.getInstance().cellLayouts[0];
        for (int i = 0; i < home.getChildCount(); i++) {
            Object tag = home.getChildAt(i).getTag();
            if (tag instanceof AppInfo && ((AppInfo) tag).packageName.equals(packageName)) {
                return ((TextView) home.getChildAt(i).findViewById(R.id.usageTime)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void laterStartPlacesTheMostUsedFocusAppsAndADefaultFolderOnce() throws Exception {
        installApp("org.example.alpha", "Alpha");
        installApp("org.example.bravo", "Bravo");
        installApp("org.example.charlie", "Charlie");
        installApp("org.example.delta", "Delta");
        installApp("org.example.chess", "Chess");
        // The last argument is minutes of use, as Delta's 50 later reads "50m". Of the five apps,
        // Chess has the most use and Alpha the least.
        useApp("org.example.chess", 0, 9, 55);
        useApp("org.example.delta", 0, 10, 50);
        useApp("org.example.bravo", 0, 11, 40);
        useApp("org.example.charlie", 0, 12, 30);
        useApp("org.example.alpha", 0, 13, 20);
        signIn(true);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();

        // today's three most-used focus apps, not the distracting Chess, in cells 1-3 of the first row
        assertEquals(Arrays.asList("0,1,0 org.example.delta", "0,2,0 org.example.bravo", "0,3,0 org.example.charlie"),
                query("SELECT id || ' ' || package_name FROM grid_table ORDER BY id"));
        // A single default folder with the localized name, at screen 0, cellX 2, cellY 1.
        assertEquals(Collections.singletonList(controller.get().getString(R.string.folder_name) + " 0,2,1"),
                query("SELECT folder_name || ' ' || screen || ',' || cellX || ',' || cellY FROM folder_info"));
        // with today's usage time under each, brought up to date when the home screen shows again
        await(() -> usageUnder("org.example.delta") != null);
        assertEquals("50m", usageUnder("org.example.delta"));
        // Five more minutes for Delta. The pause and resume must raise the label from 50m to 55m
        // without a new start.
        useApp("org.example.delta", 0, 14, 5);
        controller.pause().resume();
        settle();
        assertEquals("55m", usageUnder("org.example.delta"));

        // A fresh process starts against the same stored tables. Still having three apps and one
        // folder shows the placing runs only once.
        TestSupport.resetProcess();
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals("3 1", query("SELECT COUNT(*) || ' ' || (SELECT COUNT(*) FROM folder_info) FROM grid_table").get(0));
    }
}
