/*
 * Drives MainActivity under Robolectric and sends ACTION_CLOSE_SYSTEM_DIALOGS broadcasts carrying
 * a reason extra, the way the system reports the home and recents keys, to check what the
 * launcher's HomeWatcher receivers do. Each test builds the activity into the shared home field,
 * which closeHome tears down. Setup and teardown both reset the process, so nothing stored by one
 * test reaches the next. watchers counts the registered HomeReceiver instances through the shadow
 * application, so the tests can follow when receivers come and go across pause, resume and a
 * launcher that is not the chosen home app.
 */
package app.focus;

import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** Job 22: the home and recents keys, heard through HomeWatcher while this launcher is home. */
@RunWith(RobolectricTestRunner.class)
public class HomeWatcherTest {

    /**
     * Assigned by each test before it presses any key; closeHome pauses, stops and destroys
     * whichever activity it holds last.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
        signIn(true);
    }

    @After
    public void closeHome() throws Exception {
        // The calls follow the activity lifecycle order; the second test shows that the receivers
        // are gone once the activity is paused.
        home.pause().stop().destroy();
        settle();
        // leave a fresh process to the next test
        TestSupport.resetProcess();
    }

    /** What the system sends when a key closes the system dialogs. */
    private static void press(String reason) throws Exception {
        Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // A null reason sends the broadcast with no extra at all, which the second test uses to
        // check that such a broadcast is ignored.
        if (reason != null) {
            intent.putExtra("reason", reason);
        }
        TestSupport.context().sendBroadcast(intent);
        // Settling before returning means every caller asserts only after the broadcast's work has
        // had its chance to run.
        settle();
    }

    /** Another launcher becomes the home app that the system chooses. */
    private static void installOtherHome() {
        TestSupport.installApp("org.example.home", "Other home");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Priority 1 on a MAIN, HOME and DEFAULT filter makes the package manager prefer this
        // other launcher for the home intent, which both tests rely on.
        filter.setPriority(1);
        shadowOf(TestSupport.context().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("org.example.home", "org.example.home.Main"), filter);
    }

    private static int watchers() {
        int count = 0;
        // Only HomeReceiver instances are counted, so receivers of other kinds that the activity
        // registers do not change the expected counts of 3 and 0.
        for (ShadowApplication.Wrapper wrapper : shadowOf((Application) TestSupport.context()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof HomeWatcher.HomeReceiver) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void homeKeyReturnsToTheHomePageAndAsksWhenAnotherAppIsHome() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = home.get();
        settle();
        // Moving off the first vertical page and showing the widget picker gives a home key press
        // something to reset.
        activity.pager.setCurrentItem(1, false);
        activity.setSelectWidgetsVisible(true);

        // under three-button navigation, as here, the recents key leaves the home screen as it is
        press("recentapps");
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.selectWidgetsView.getVisibility());
        // The home key brings the pager back to item 0 and hides the widget picker as INVISIBLE
        // rather than GONE.
        press("homekey");
        assertEquals(0, activity.pager.getCurrentItem());
        assertEquals(View.INVISIBLE, activity.selectWidgetsView.getVisibility());

        installOtherHome();
        // getNextStartedActivity removes each intent it returns, so looping until null empties the
        // queue before the key is pressed again.
        while (shadowOf(activity.getApplication()).getNextStartedActivity() != null) {
            // only what the key starts counts
        }
        press("homekey");
        // With another launcher preferred, the key starts a bare MAIN and HOME intent with no
        // component, leaving the choice of home app to the system instead of reopening this one.
        Intent asked = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, asked.getAction());
        assertEquals(Intent.CATEGORY_HOME, asked.getCategories().iterator().next());
        assertNull(asked.getComponent());
    }

    @Test
    public void onlyTheKeysCountAndOnlyWhileThisLauncherIsHomeAndResumed() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = home.get();
        settle();
        // the home screen, its home pages and its horizontal pages each watch
        assertEquals(3, watchers());
        activity.setSelectWidgetsVisible(true);
        // The assist reason and a broadcast with no reason leave the widget picker visible, since
        // only the key reasons act.
        press("assist");
        press(null);
        assertEquals(View.VISIBLE, activity.selectWidgetsView.getVisibility());

        // After pause no HomeReceiver remains, so even a homekey broadcast leaves the picker
        // visible.
        home.pause();
        assertEquals(0, watchers());
        press("homekey");
        assertEquals(View.VISIBLE, activity.selectWidgetsView.getVisibility());
        // stopping twice is harmless
        activity.homeWatcher.stopWatching();
        // Resuming registers all three receivers again, and no more, even after the extra
        // stopWatching.
        home.resume();
        assertEquals(3, watchers());
        home.pause().stop().destroy();

        TestSupport.resetProcess();
        installOtherHome();
        // Reassigning home hands this second activity to closeHome; the first one was already
        // destroyed above.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Installed before the activity is built, the other home app turns useAsHomeApp off, and
        // the resumed activity then registers no receivers.
        assertFalse(FeatureGate.getInstance(home.get()).useAsHomeApp);
        assertEquals(0, watchers());
    }
}
