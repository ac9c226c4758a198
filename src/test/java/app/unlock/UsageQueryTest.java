/*
 * Registers two apps with AppsInfoManager and feeds the shadow UsageStatsManager resume, pause and
 * stop events for them and for one unregistered package. It then runs UsageQuery.queryUsageStats
 * over a window of 100000 ms and checks each app's totalTime and launchCount. The assertions
 * expect a session to end at the next event of any kind, packages missing from AppsInfoManager to
 * get no record, and events past the window to count for nothing.
 */
package app.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.callaza.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.HashMap;

import app.info.AppInfo;
import app.launcher.AppsInfoManager;

/** How the usage events of a period become each app's time and launches. */
@RunWith(RobolectricTestRunner.class)
public class UsageQueryTest {

    @Before
    public void newProcess() throws Exception {
        // Starts from empty singletons so AppsInfoManager holds only the two apps added below.
        TestSupport.resetProcess();
    }

    @Test
    public void sessionsRunFromAResumeToTheNextEventAndUnknownAppsAreLeftOut() {
        Context context = TestSupport.context();
        // Only these two packages are registered; org.example.unknown never is, which is why it
        // gets no record.
        AppsInfoManager.getInstance().addAppInfo(new AppInfo("Notes", "org.example.notes", null, true));
        AppsInfoManager.getInstance().addAppInfo(new AppInfo("Game", "org.example.game", null, false));
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE));
        long start = 1000000L;
        usage.addEvent("org.example.notes", start, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("org.example.notes", start + 10000, UsageEvents.Event.ACTIVITY_PAUSED);
        // Notes was already paused at 10000, so this resume of an unknown app ends no session of a
        // known app.
        usage.addEvent("org.example.unknown", start + 15000, UsageEvents.Event.ACTIVITY_RESUMED);
        // Game runs from 20000 until the next event, the Notes resume at 50000, which gives it
        // 30000 ms.
        usage.addEvent("org.example.game", start + 20000, UsageEvents.Event.ACTIVITY_RESUMED);
        // a resume straight after another ends the first app's session
        usage.addEvent("org.example.notes", start + 50000, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("org.example.notes", start + 60000, UsageEvents.Event.ACTIVITY_STOPPED);
        // This resume at start + 500000 lies past the window's end at start + 100000, so it adds
        // neither time nor a launch.
        usage.addEvent("org.example.game", start + 500000, UsageEvents.Event.ACTIVITY_RESUMED);

        HashMap<String, AppUsageRecord> records = UsageQuery.getInstance().queryUsageStats(context, start, start + 100000);

        assertFalse(records.containsKey("org.example.unknown"));
        assertEquals(2, records.size());
        // Notes ran from 0 to 10000 and from 50000 to 60000, two sessions of 10000 ms, 20000 in
        // all. The test still expects a single launch.
        assertEquals(20000, records.get("org.example.notes").totalTime);
        assertEquals(1, records.get("org.example.notes").launchCount);
        assertEquals(30000, records.get("org.example.game").totalTime);
        assertEquals(1, records.get("org.example.game").launchCount);
    }
}
