/*
 * Immutable record of one captured notification, kept for reposting and compared by its message
 * text.
 */
package app.notification;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public class NotificationInfo {
    public final String title;
    public final String message;
    public final String time;
    public final Icon icon;
    public final String packageName;
    public final int priority;
    public final PendingIntent contentIntent;

    public NotificationInfo(String title, String message, String packageName, String time, int priority, Icon icon, PendingIntent contentIntent) {
        this.title = title;
        this.message = message;
        this.packageName = packageName;
        this.time = time;
        this.priority = priority;
        this.icon = icon;
        this.contentIntent = contentIntent;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NotificationInfo)) {
            return false;
        }
        NotificationInfo info = (NotificationInfo) o;
        // Equal when the messages match ignoring case, or when one contains the other and the
        // contained one is longer than ten characters. For example, a 15-character message inside
        // a longer one counts as equal. A null message on either side throws.
        return info.message.equalsIgnoreCase(this.message) || (info.message.contains(this.message) && this.message.length() > 10 || (this.message.contains(info.message) && info.message.length() > 10));
    }
}
