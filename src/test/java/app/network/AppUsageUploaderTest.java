/*
 * Signs in both locally and against a local API server, installs two apps and adds usage events to
 * the usage stats shadow, then calls the two AppUsageUploader sends and parses the JSON bodies the
 * server received. use adds a resume and a pause event a given number of milliseconds apart,
 * starting at noon of the chosen day plus an offset, so each session lies inside one calendar day.
 * Teardown stops the server and resets the process.
 */
package app.network;

import static com.callaza.TestSupport.await;
import static com.callaza.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.focus.AppConfig;
import stubs.ApiServerStub;

/** The usage bodies (E12, E13) that AppUsageUploader computes from the usage events. */
@RunWith(RobolectricTestRunner.class)
public class AppUsageUploaderTest {

    private ApiServerStub server;

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
        server = TestSupport.startServer();
        server.addAccount("ann@example.org", "password1", "Ann", 7, true);
        TestSupport.signIn(true);
        TestSupport.signIn(server.url(), "ann@example.org", "password1");
        TestSupport.installApp("org.example.notes", "Notes");
        TestSupport.installApp("org.example.chat", "Chat");
    }

    @After
    public void stopServer() throws Exception {
        TestSupport.stopServer(server);
        // leaves no open database or app scan to the tests that follow
        TestSupport.resetProcess();
    }

    private static Calendar noon(int daysAgo) {
        // Noon keeps every session far from midnight, so offsets of a few minutes cannot spill
        // into the day before or after.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return day;
    }

    private static void use(String packageName, int daysAgo, long startMillis, long millis) {
        ShadowUsageStatsManager usage = shadowOf(
                (UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE));
        long start = noon(daysAgo).getTimeInMillis() + startMillis;
        usage.addEvent(packageName, start, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent(packageName, start + millis, UsageEvents.Event.ACTIVITY_PAUSED);
    }

    @Test
    public void lastWeekAndYesterdayAreSummedFromTheEventsOfTheirDays() throws Exception {
        // the installed apps are read in by the home screen, which sends nothing without consent
        Robolectric.buildActivity(MainActivity.class).setup();
        // Today has 10 minutes of notes; yesterday 60 s of notes and 30 s of chat from 12:02;
        // three days ago 120 s of notes; seven days ago 300 s of chat, outside the six days that
        // are counted.
        use("org.example.notes", 0, 0, 600000);
        use("org.example.notes", 1, 0, 60000);
        use("org.example.chat", 1, 120000, 30000);
        use("org.example.notes", 3, 0, 120000);
        use("org.example.chat", 7, 0, 300000);

        UserSession user = AppConfig.getInstance(context()).user;
        AppUsageUploader.sendLastWeekUsage(context(), user);
        AppUsageUploader.sendYesterdayUsage(context(), user);
        await(() -> server.received("/api/v1/app-usage/last-week").size() == 1
                && server.received("/api/v1/app-usage/per-app").size() == 1);

        // six days before today: 90 s yesterday and 120 s three days ago, 35 s a day on average
        String week = new JSONObject(server.received("/api/v1/app-usage/last-week").get(0))
                .getString("usage_last_week");
        // The average is (90000 + 120000) / 6 = 35000 ms, shown as 35s.
        assertTrue(week, week.startsWith("avg_per_day_pretty:35s\navg_per_day_ms:35000\n\n"));
        SimpleDateFormat date = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Indexed by days ago; index 0 is unused because today is not part of the week.
        long[] perDay = {0, 90000, 0, 120000, 0, 0, 0};
        for (int daysAgo = 1; daysAgo <= 6; daysAgo++) {
            assertTrue(week, week.contains("\n" + date.format(noon(daysAgo).getTime()) + ":" + perDay[daysAgo] + "\n"));
        }
        // Per-app totals over those days: notes 60000 + 120000 = 180000, and chat only 30000,
        // since its 300000 from seven days ago is not counted.
        assertTrue(week, week.contains("\norg.example.notes:180000\n") && week.contains("\norg.example.chat:30000\n"));
        // Counts the newlines: 2 average lines, 1 blank line, 6 day lines, 1 blank line and 2 app
        // lines.
        assertEquals(week, 2 + 1 + 6 + 1 + 2, week.split("\n", -1).length - 1);

        String yesterday = new JSONObject(server.received("/api/v1/app-usage/per-app").get(0))
                .getString("usage_per_app");
        // Each app line of yesterday ends in a comma, followed by a blank line and the total,
        // 60000 + 30000 = 90000 ms, shown as 1m.
        assertTrue(yesterday, yesterday.contains("org.example.notes:60000,") && yesterday.contains("org.example.chat:30000,"));
        assertTrue(yesterday, yesterday.endsWith(",\n\ntotal_time_ms:90000\ntotal_time_pretty:1m"));
    }
}
