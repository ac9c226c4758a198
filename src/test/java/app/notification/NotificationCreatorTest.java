/*
 * Fills NotificationCreator's held groups directly for three apps holding one, ten and eleven
 * notifications, calls notifyGroups once, then reads back everything the shadow
 * NotificationManager recorded. Posted notifications are split by the group-summary flag and
 * counted per group key, which the assertions expect to be the app label. The overflow line is
 * recognised by a title built from the same string resources the app uses. The expected result is
 * ten shown for the app at the limit, ten plus one overflow line for the app over it, summaries
 * for the two larger groups only, and no groups held afterwards.
 */
package app.notification;

import static com.callaza.TestSupport.context;
import static com.callaza.TestSupport.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.callaza.R;
import com.callaza.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.info.AppInfo;
import app.launcher.AppsInfoManager;

/** The cut at ten held notifications an app, the overflow line and the group summary. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCreatorTest {

    @Before
    public void newProcess() throws Exception {
        // Drops the process-wide singletons, so the NotificationCreator and AppsInfoManager start
        // empty in each test.
        TestSupport.resetProcess();
    }

    /**
     * Registers the app with both the package manager and AppsInfoManager before any notification
     * is held. The first notification creates the group through its constructor, and later ones
     * are appended to that group's list, because groups.get would return null before the put. A
     * count of zero holds nothing.
     */
    private static void hold(String packageName, String label, int count) {
        installApp(packageName, label);
        AppsInfoManager.getInstance().addAppInfo(new AppInfo(label, packageName, null, false));
        NotificationCreator creator = NotificationCreator.getInstance();
        for (int i = 0; i < count; i++) {
            // Every entry gets the same time and zero; only the numbered title and body tell them
            // apart.
            NotificationInfo info = new NotificationInfo("title " + i, "body " + i, packageName, "12:00", 0, null, null);
            if (i == 0) {
                creator.groups.put(packageName, new NotificationGroup(packageName, info));
            } else {
                creator.groups.get(packageName).notifications.add(info);
            }
        }
    }

    @Test
    public void tenAnAppAreShownTheRestAsOneLineEachGroupWithASummary() {
        hold("org.example.ten", "Ten", 10);
        hold("org.example.eleven", "Eleven", 11);
        hold("org.example.one", "One", 1);
        Context context = context();
        NotificationCreator.getInstance().notifyGroups(context);

        // Eleven are held and ten are shown, so the overflow title carries the count 1 (eleven
        // minus ten).
        String overflow = context.getString(R.string.and) + " 1 " + context.getString(R.string.other_notifications);
        Map<String, Integer> shown = new HashMap<>();
        Map<String, Integer> summaries = new HashMap<>();
        int overflowLines = 0;
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        for (Notification notification : posted) {
            // The summary flag decides which map counts the notification, so summaries never
            // inflate the shown counts.
            Map<String, Integer> counts = (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0 ? summaries : shown;
            counts.merge(notification.getGroup(), 1, Integer::sum);
            if (overflow.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                overflowLines++;
                assertEquals("Eleven", notification.getGroup());
            }
        }
        assertEquals(10, (int) shown.get("Ten"));
        // Eleven here is ten regular notifications plus the one overflow line counted above.
        assertEquals(11, (int) shown.get("Eleven"));
        assertEquals(1, (int) shown.get("One"));
        assertEquals(1, overflowLines);
        assertEquals(1, (int) summaries.get("Ten"));
        assertEquals(1, (int) summaries.get("Eleven"));
        assertTrue("a single notification needs no summary", !summaries.containsKey("One"));
        // notifyGroups is expected to leave nothing held once everything is posted.
        assertTrue(NotificationCreator.getInstance().groups.isEmpty());
    }
}
