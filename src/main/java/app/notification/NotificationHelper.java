package app.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;

import b.h.b.i;
import b.h.b.j;
import b.h.b.m;

import com.callaza.R;

public class NotificationHelper {
    public static NotificationHelper instance;
    public m notificationManager;

    /**
     * Lazily created. The first caller's Context builds the instance, and later contexts are
     * ignored.
     */
    public static NotificationHelper getInstance(Context con) {
        if (instance == null) {
            instance = new NotificationHelper(con);
        }
        return instance;
    }

    public NotificationHelper(Context con) {
        notificationManager = new m(con);
    }

    /**
     * tag serves as the channel id as well as the sub text and group key. priority is used only by
     * the path below API 26; from 26 on it is not passed to the builder.
     */
    public void showNotification(Context context, String title, String body, int priority, PendingIntent action, int id, Icon icon, Bitmap largeIcon, String tag) {
        if (Build.VERSION.SDK_INT >= 26) {
            showNotification200(context, title, body, priority, id, icon, largeIcon, tag, action);
        } else {
            showNotification100(context, title, body, priority, action, id, icon, largeIcon, tag);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void showNotification200(Context context, String title, String body, int priority, int id, Icon icon, Bitmap largeIcon, String tag, PendingIntent action) {
        // Falls back to the removed-notification drawable when no small icon is given.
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

    private void showNotification100(Context context, String title, String body, int priority, PendingIntent action, int id, Icon icon, Bitmap largeIcon, String tag) {
        j builder = new j(context, tag);
        // This path always uses the removed-notification drawable and ignores the icon argument.
        builder.r.icon = R.drawable.ic_notification_removed;
        // Below API 27, a large icon bigger than the compat limits is scaled down with its aspect
        // ratio kept. ratio is the smaller of the two limit fractions, and sizes round up: 400x200
        // with limits 128x128 gives ratio 0.32 and 128x64. Math.max(1, …) keeps a zero dimension
        // from dividing by zero.
        if (largeIcon != null && Build.VERSION.SDK_INT < 27) {
            Resources res = builder.a.getResources();
            int maxWidth = res.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
            int maxHeight = res.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
            if (largeIcon.getWidth() > maxWidth || largeIcon.getHeight() > maxHeight) {
                double ratio = Math.min(((double) maxWidth) / ((double) Math.max(1, largeIcon.getWidth())), ((double) maxHeight) / ((double) Math.max(1, largeIcon.getHeight())));
                largeIcon = Bitmap.createScaledBitmap(largeIcon, (int) Math.ceil(((double) largeIcon.getWidth()) * ratio), (int) Math.ceil(((double) largeIcon.getHeight()) * ratio), true);
            }
        }
        builder.g = largeIcon;
        builder.o = context.getColor(R.color.black_111111);
        builder.d = j.b(title);
        builder.e = j.b(body);
        builder.k = j.b(tag);
        i bigStyle = new i();
        bigStyle.d = j.b(body);
        builder.d(bigStyle);
        builder.h = priority;
        builder.l_2 = tag;
        builder.f = action;
        builder.c(true);
        postNotification(id, builder.a());
    }

    /**
     * Acts only on API 26 and above, and uses the channel id as its visible name too. On older
     * versions it does nothing.
     */
    public void createChannel(String channelId, String description, int importance) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
            channel.setDescription(description);
            if (notificationManager != null) {
                if (Build.VERSION.SDK_INT >= 26) {
                    notificationManager.b_4.createNotificationChannel(channel);
                }
            }
        }
    }

    /**
     * Does nothing when notificationManager is null. The side-channel flag in the extras chooses
     * between the two routes below.
     */
    public final void postNotification(int id, Notification notification) {
        if (notificationManager != null) {
            Bundle extras = notification.extras;
            // Notifications that ask for the side channel are handed to it and cancelled in the system manager
            if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
                m.a_2 task = new m.a_2(notificationManager.a_5.getPackageName(), id, null, notification);
                // m.g is created, if needed, and used under the same lock, so concurrent callers
                // create it only once.
                synchronized (m.f) {
                    if (m.g == null) {
                        m.g = new m.c_2(notificationManager.a_5.getApplicationContext());
                    }
                    m.g.c_4.obtainMessage(0, task).sendToTarget();
                }
                notificationManager.b_4.cancel(null, id);
            } else {
                notificationManager.b_4.notify(null, id, notification);
            }
        }
    }

}
