/*
 * Builds and posts single notifications through one shared NotificationManagerCompat.
 * showNotification picks the platform builder on Android O and later, and the compat builder
 * before that. Both paths end in postNotification, which NotificationCreator also calls directly
 * for group summaries. The tag argument serves as channel id, sub text and group key, so
 * notifications posted with the same tag are bundled together.
 */
package app.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.callaza.R;

public class NotificationHelper {
    public static NotificationHelper instance;
    public NotificationManagerCompat notificationManager;

    /**
     * The manager is bound to the context of the first call; contexts passed on later calls are
     * ignored.
     */
    public static NotificationHelper getInstance(Context con) {
        if (instance == null) {
            instance = new NotificationHelper(con);
        }
        return instance;
    }

    public NotificationHelper(Context con) {
        notificationManager = NotificationManagerCompat.from(con);
    }

    /**
     * Posting with an id already in use replaces that notification, so callers pass a fresh id for
     * each entry.
     */
    public void showNotification(Context context, String title, String body, int priority, PendingIntent action, int id, Icon icon, Bitmap largeIcon, String tag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showChannelNotification(context, title, body, priority, id, icon, largeIcon, tag, action);
        } else {
            showCompatNotification(context, title, body, priority, action, id, icon, largeIcon, tag);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void showChannelNotification(Context context, String title, String body, int priority, int id, Icon icon, Bitmap largeIcon, String tag, PendingIntent action) {
        // A null icon falls back to the removed-notification drawable. On Android O and later the
        // channel named by tag must already exist for the notification to be shown.
        Notification notification = new Notification.Builder(context, tag)
                .setSmallIcon(icon == null ? Icon.createWithResource(context, R.drawable.ic_notification_removed) : icon)
                .setLargeIcon(largeIcon)
                .setColor(context.getColor(R.color.black_111111))
                .setContentTitle(title)
                .setContentText(body)
                .setSubText(tag)
                .setStyle(new Notification.BigTextStyle().bigText(body))
                .setContentIntent(action)
                .setGroup(tag)
                .setAutoCancel(true)
                .build();
        postNotification(id, notification);
    }

    /**
     * Before Android O there are no channels, so the priority set here decides how prominently the
     * notification appears; the small icon is always the fixed drawable.
     */
    private void showCompatNotification(Context context, String title, String body, int priority, PendingIntent action, int id, Icon icon, Bitmap largeIcon, String tag) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, tag);
        builder.setSmallIcon(R.drawable.ic_notification_removed);
        builder.setLargeIcon(largeIcon);
        builder.setColor(context.getColor(R.color.black_111111));
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setSubText(tag);
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(body);
        builder.setStyle(bigStyle);
        builder.setPriority(priority);
        builder.setGroup(tag);
        builder.setContentIntent(action);
        builder.setAutoCancel(true);
        postNotification(id, builder.build());
    }

    /**
     * The channel id doubles as its user-visible name, and below Android O nothing happens.
     * Creating an id that already exists only updates its name and description.
     */
    public void createChannel(String channelId, String description, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
            channel.setDescription(description);
            if (notificationManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }
    }

    /**
     * Does nothing when notificationManager is null.
     */
    public final void postNotification(int id, Notification notification) {
        if (notificationManager != null) {
            notificationManager.notify(id, notification);
        }
    }

}
