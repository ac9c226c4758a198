/*
 * Robolectric tests of the boot receiver. BOOT_COMPLETED is broadcast, the BlockAppsActivity it
 * starts is run, and the boot helper lists the services and then the activities that follow. The
 * app in front before boot comes from ACTIVITY_RESUMED usage events added by inFront, each one
 * second after the last. installOtherHome makes another launcher the home app. The process is
 * reset both before and after each test, since the receiver keeps foregroundPackage in a static
 * field.
 */
package com.callaza.utils;

import static com.callaza.TestSupport.await;
import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.callaza.TestSupport;
import com.callaza.activities.BlockAppsActivity;
import com.callaza.activities.MainActivity;
import com.callaza.app_blocker.BlockAppsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 21: after boot the blocker starts and the app that was in front is opened again. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    /**
     * Stands in the list for an activity started with no component, such as the home-app intent.
     */
    private static final String HOME = "home";

    /**
     * Event time starts one minute in the past and each inFront call steps it one second. Later
     * calls make the newer events, and all of them stay before now.
     */
    private long now = System.currentTimeMillis() - 60000;

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
        installApp("org.example.notes", "Notes");
        signIn(true);
    }

    @After
    public void forgetProcess() throws Exception {
        // leave a fresh process to the next test
        TestSupport.resetProcess();
    }

    /** Another launcher is the home app, so the system does not open this one after boot. */
    private static void installOtherHome() {
        installApp("org.example.home", "Other home");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Priority 1 puts this launcher ahead of a home filter with the default priority 0.
        filter.setPriority(1);
        shadowOf(TestSupport.context().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("org.example.home", "org.example.home.Main"), filter);
    }

    private void inFront(String packageName) {
        Context context = TestSupport.context();
        now += 1000;
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName).setTimeStamp(now)
                        .setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build());
    }

    /**
     * Sends BOOT_COMPLETED, starts what the receiver starts and gives what that opens: the started
     * services, then the activities (HOME for the home-app intent).
     */
    private static List<String> boot() throws Exception {
        Application application = (Application) TestSupport.context();
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        // No activity after boot means the receiver started nothing, and an empty list is
        // returned.
        Intent started = shadowOf(application).getNextStartedActivity();
        List<String> opened = new ArrayList<>();
        if (started == null) {
            return opened;
        }
        assertEquals(BlockAppsActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is handed to the activity, which is set up so it runs its own starts.
        ActivityController<BlockAppsActivity> controller = Robolectric.buildActivity(BlockAppsActivity.class, started).setup();
        // Waits for the activity to start something in turn, then settles the looper.
        await(() -> shadowOf(application).peekNextStartedActivity() != null);
        settle();
        // Services are drained before activities, so any started service comes first in the list.
        for (Intent next = shadowOf(application).getNextStartedService(); next != null; next = shadowOf(application).getNextStartedService()) {
            opened.add(next.getComponent().getClassName());
        }
        for (Intent next = shadowOf(application).getNextStartedActivity(); next != null; next = shadowOf(application).getNextStartedActivity()) {
            // A null component marks an implicit intent, here the one for home.
            opened.add(next.getComponent() == null ? HOME : next.getComponent().getClassName());
        }
        // The activity is torn down so a later boot in the same test starts afresh.
        controller.pause().stop().destroy();
        return opened;
    }

    @Test
    public void bootStartsTheBlockerAndReopensTheAppInFront() throws Exception {
        installOtherHome();
        inFront("org.example.notes");

        List<String> opened = boot();
        // Three entries: the blocker service, MainActivity and the Notes Main activity; the two
        // activities are checked without regard to order.
        assertEquals(opened.toString(), 3, opened.size());
        assertEquals(BlockAppsService.class.getName(), opened.get(0));
        assertTrue(opened.toString(), opened.containsAll(Arrays.asList(MainActivity.class.getName(), "org.example.notes.Main")));
    }

    @Test
    public void withNothingToReopenBootGoesHomeAndAsHomeAppItStartsNothing() throws Exception {
        // the system itself opens the home screen when this launcher is the home app
        assertEquals(new ArrayList<String>(), boot());

        installOtherHome();
        // The receiver must clear a stale static value during boot.
        BootReceiver.foregroundPackage = "stale";
        List<String> opened = boot();
        assertNull(BootReceiver.foregroundPackage);
        // Three entries: the service, MainActivity and the home intent, since no app was in front.
        assertEquals(opened.toString(), 3, opened.size());
        assertTrue(opened.containsAll(Arrays.asList(MainActivity.class.getName(), HOME)));

        // a package without a launcher entry
        inFront("org.example.service");
        // A package with no launcher entry cannot be reopened, so boot falls back to home.
        opened = boot();
        assertTrue(opened.toString(), opened.containsAll(Arrays.asList(MainActivity.class.getName(), HOME)));

        // this launcher itself was in front
        inFront(TestSupport.context().getPackageName());
        // When this launcher was in front, MainActivity is opened twice after the service, and
        // home is not started.
        opened = boot();
        assertEquals(opened.toString(), Arrays.asList(MainActivity.class.getName(), MainActivity.class.getName()),
                opened.subList(1, opened.size()));
    }
}
