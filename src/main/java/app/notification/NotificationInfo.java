package app.notification;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public class NotificationInfo {
    public final String title;
    public final String appName;
    public final String text;
    public final Icon icon;
    public final String packageName;
    public final int priority;
    public final PendingIntent contentIntent;

    public NotificationInfo(String title, String appName, String packageName, String text, int priority, Icon icon, PendingIntent contentIntent) {
        this.title = title;
        this.appName = appName;
        this.packageName = packageName;
        this.text = text;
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
        return info.appName.equalsIgnoreCase(this.appName) || (info.appName.contains(this.appName) && this.appName.length() > 10 || (this.appName.contains(info.appName) && info.appName.length() > 10));
    }
}
