package com.callaza.activities;

import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.query;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.callaza.TestSupport;
import com.callaza.activities.authentication.RegistrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.drag.DragFacade;
import app.focus.ActivityHolder;
import app.focus.AppConfig;

/** Job 1: the home screen, started the way Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
    }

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

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        assertSame(activity, ActivityHolder.getInstance().activity);
        assertNotNull(DragFacade.getInstance().dropTargets);
        assertSame(activity.dragLayer, DragFacade.getInstance().dragLayer);
        assertEquals(AppConfig.getInstance(activity).numHomeScreens, DragFacade.getInstance().cellLayouts.length);
        assertNotNull(activity.pager.getAdapter());
        // the home page with its grids is shown
        assertNotNull(DragFacade.getInstance().cellLayouts[0]);
        assertTrue(DragFacade.getInstance().cellLayouts[0].isShown());
        List<String> stored = query("SELECT package_name FROM app_info_table");
        assertTrue(stored.toString(), stored.contains("org.example.notes") && stored.contains("org.example.maps"));
        List<String> started = startedActivities(activity);
        assertTrue(started.toString(), !started.contains(TutorialActivity.class.getName())
                && !started.contains(RegistrationActivity.class.getName()));
    }

    @Test
    public void firstStartOpensTheTutorialAndNoStoredUserOpensRegistration() throws Exception {
        signIn(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(startedActivities(activity).contains(TutorialActivity.class.getName()));

        TestSupport.resetProcess();
        TestSupport.context().getSharedPreferences(TestSupport.context().getPackageName() + "_preferences", 0)
                .edit().clear().commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(startedActivities(activity).contains(RegistrationActivity.class.getName()));
    }
}
