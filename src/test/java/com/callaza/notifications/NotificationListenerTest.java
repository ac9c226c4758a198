/*
 * Robolectric test of the notification listener while the blocker runs. Twelve notifications from
 * a distracting app and one from a focus app are fed to onNotificationPosted. Attaching the key is
 * then expected to repost the held ones. The blocked state comes from starting home and the
 * blocker. Held notifications leave the listener's active list, and the reposts are read back from
 * the NotificationManager shadow, grouped by app label under one summary.
 */
package com.callaza.notifications;

import static com.callaza.TestSupport.context;
import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.plugUsb;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static com.callaza.TestSupport.startBlocker;
import static com.callaza.TestSupport.usbDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;
import com.callaza.app_blocker.BlockAppsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** Job 9: notifications of distracting apps are held while blocked and posted again with the key. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

    private ServiceController<BlockAppsService> blocker;

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
    }

    @After
    public void stopBlocker() throws Exception {
        if (blocker != null) {
            blocker.destroy();
        }
        TestSupport.closeDatabase();
    }

    /**
     * Delivers a notification the way the system does: it is first added to the listener's active
     * list and then announced. A listener that removes it therefore leaves it out of
     * getActiveNotifications.
     */
    private static void post(NotificationListener listener, String packageName, int id,
            String title, String text) {
        Notification notification = new Notification.Builder(context(), "messages")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .build();
        // Tag and override group key are null; uid, pid and post time are 0, and the user is this
        // process's user.
        StatusBarNotification sbn = new StatusBarNotification(packageName, packageName, id, null, 0, 0,
                notification, Process.myUserHandle(), null, 0);
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
    }

    @Test
    public void heldWhileBlockedAndPostedAgainGroupedWhenTheKeyIsAttached() throws Exception {
        installApp("org.example.notes", "Notes");
        installApp("com.facebook.katana", "Facebook");
        signIn(true);
        // Home is built and settled before the blocker so the app's notification channels exist.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        blocker = startBlocker();
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();

        // Twelve messages with ids 0 to 11 and texts "message a" to "message l".
        for (int i = 0; i < 12; i++) {
            post(listener, "com.facebook.katana", i, "Ann", "message " + (char) ('a' + i));
        }
        post(listener, "org.example.notes", 1, "Reminder", "buy milk");
        StatusBarNotification[] active = listener.getActiveNotifications();
        // Only the focus app's reminder stays active; the twelve are held.
        assertEquals(1, active.length);
        assertEquals("org.example.notes", active[0].getPackageName());

        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Counted before the key goes in, so only what the attach posts is compared below.
        int before = shadowOf(manager).getAllNotifications().size();
        plugUsb(usbDevice(4660, 22136), true);

        List<String> shown = new ArrayList<>();
        int summaries = 0;
        List<Notification> all = shadowOf(manager).getAllNotifications();
        for (Notification notification : all) {
            // A group summary is counted apart from the children and must carry the app's label as
            // its group.
            if ((notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
                summaries++;
                assertEquals("Facebook", notification.getGroup());
            } else if ("Facebook".equals(notification.getGroup())) {
                // posted on the app's own channel, which the home screen made
                assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
                shown.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        // Twelve new notifications: one summary plus eleven children.
        assertEquals(before + 12, all.size());
        assertEquals(1, summaries);
        // ten of the twelve, then one line for the other two
        assertEquals(shown.toString(), 11, shown.size());
        // Messages a to j are the ten shown; k and l are not reposted alone but counted in the
        // closing line.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("Ann: message j")));
        assertTrue(shown.toString(), shown.stream().noneMatch(t -> t.startsWith("Ann: message k")));
        // That line is built from string resources, with the count 2 appearing twice.
        assertTrue(shown.toString(), shown.contains(context().getString(R.string.and) + " 2 "
                + context().getString(R.string.other_notifications) + ": " + context().getString(R.string.you_received)
                + " 2 " + context().getString(R.string.notifications_while_in_focus_mode)));
    }
}
