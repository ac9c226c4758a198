/*
 * Holds the notifications queued for one package, starting with the one passed in.
 */
package app.notification;

import java.util.ArrayList;

public class NotificationGroup {
    public ArrayList<NotificationInfo> notifications = new ArrayList<>();

    public NotificationGroup(String packageName, NotificationInfo info) {
        this.notifications.add(info);
    }
}
