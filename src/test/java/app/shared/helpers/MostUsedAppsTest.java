/*
 * Installs five apps and records sessions for them today and yesterday through TestSupport.useApp.
 * It then signs in with the tutorial finished, starts MainActivity and settles before asking
 * AppUtils.getMostUsedApps to order two subsets of the apps. mostUsed turns package names into
 * AppInfo objects through AppsInfoManager and turns the ordered result back into labels. The
 * assertions expect today's minutes to decide when at least four of the given apps were used
 * today, with yesterday's minutes deciding otherwise.
 */
package app.shared.helpers;

import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static com.callaza.TestSupport.useApp;
import static org.junit.Assert.assertEquals;

import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.info.AppInfo;
import app.launcher.AppsInfoManager;

/** The most-used order: today's time, most first, when four apps were used today; else yesterday's. */
@RunWith(RobolectricTestRunner.class)
public class MostUsedAppsTest {

    @Before
    public void newProcess() throws Exception {
        // Clears the singletons so AppsInfoManager holds only what this test's activity loads.
        TestSupport.resetProcess();
    }

    /**
     * Looks each package up in AppsInfoManager, so it is called only after the activity has been
     * set up and settle has run.
     */
    static List<String> mostUsed(MainActivity activity, String... packageNames) {
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (String packageName : packageNames) {
            apps.add(AppsInfoManager.getInstance().getAppInfo(packageName));
        }
        List<String> labels = new ArrayList<>();
        // The labels keep the order getMostUsedApps returns, which is what the assertions compare.
        for (AppInfo app : AppUtils.getMostUsedApps(apps, activity)) {
            labels.add(app.label);
        }
        return labels;
    }

    @Test
    public void todaysTimeOrdersTheAppsOrYesterdaysWhenFewerThanFourWereUsedToday() throws Exception {
        installApp("org.example.alpha", "Alpha");
        installApp("org.example.bravo", "Bravo");
        installApp("org.example.charlie", "Charlie");
        installApp("org.example.delta", "Delta");
        installApp("org.example.echo", "Echo");
        // Today's minutes: Delta 30, Charlie 20, and Alpha and Bravo 10 each. Sorted by time with
        // the tie broken by name, this gives Delta, Charlie, Alpha, Bravo; Echo has no time today
        // and is left out.
        useApp("org.example.bravo", 0, 9, 10);
        useApp("org.example.delta", 0, 10, 30);
        useApp("org.example.alpha", 0, 11, 10);
        useApp("org.example.charlie", 0, 12, 20);
        // Yesterday's minutes: Alpha 40, Charlie 15, Echo 5. In the second subset only Alpha,
        // Bravo and Charlie were used today, three apps, so these minutes order it as Alpha,
        // Charlie, Echo; Bravo has no time yesterday and is dropped.
        useApp("org.example.echo", 1, 9, 5);
        useApp("org.example.alpha", 1, 10, 40);
        useApp("org.example.charlie", 1, 11, 15);
        signIn(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for queued database writes and main-looper work started by the activity before
        // querying.
        settle();

        // most time first, the same time by name; apps not used today are left out
        assertEquals(Arrays.asList("Delta", "Charlie", "Alpha", "Bravo"), mostUsed(activity,
                "org.example.alpha", "org.example.bravo", "org.example.charlie", "org.example.delta", "org.example.echo"));
        // only three of these were used today: yesterday's time decides
        assertEquals(Arrays.asList("Alpha", "Charlie", "Echo"), mostUsed(activity,
                "org.example.alpha", "org.example.bravo", "org.example.charlie", "org.example.echo"));
    }
}
