/*
 * Turns notifications queued per package into posted system notifications in one batch pass. A
 * single shared instance holds the pending groups keyed by package name. notifyGroups walks those
 * groups and posts up to ten entries per package through NotificationHelper. When a package has
 * more, it also posts one notice for the rest, then a per-package group summary, and finally
 * empties the pending groups. Entry ids come from a static counter shared by every post. Summary
 * ids are kept per package in groupIds, so a later pass reuses the same id for that package.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.focus.AppUtils;
import app.info.AppInfo;
import app.launcher.AppsInfoManager;

import com.callaza.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationCreator {
    /**
     * Created on the first getInstance call; the pending groups and id maps all live on this one
     * object.
     */
    public static NotificationCreator instance;

    /**
     * Each posted entry and each overflow notice takes the current value and bumps it, so ids
     * count up from 1000 across all passes.
     */
    public static int nextNotificationId = 1000;
    /**
     * Last summary id handed out; it is bumped before use, so the first package seen gets 2 and
     * the next gets 3.
     */
    public int nextGroupId;
    /**
     * Pending notifications keyed by package name, emptied at the end of every notifyGroups call.
     */
    public HashMap<String, NotificationGroup> groups;
    /**
     * Package name to summary notification id; entries outlive each pass, unlike groups.
     */
    public HashMap<String, Integer> groupIds = new HashMap<>();

    /**
     * Read here only as a condition for posting a package's summary: a non-null entry forces the
     * summary even for a single queued notification.
     */
    public HashMap<String, NotificationInfo> latestNotifications = new HashMap<>();

    public NotificationCreator() {
        nextGroupId = 1;
        groups = new HashMap<>();
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static NotificationCreator getInstance() {
        if (instance == null) {
            instance = new NotificationCreator();
        }
        return instance;
    }

    /**
     * Uses context for string resources, the package manager and NotificationHelper, and skips
     * packages whose group entry is null. With 13 queued notifications for one package, the list
     * is cut to the first 10 and one notice for the remaining 3 is posted. The 10 entries follow,
     * then the summary, because the group holds more than one.
     */
    public void notifyGroups(Context context) {
        for (String packageName : this.groups.keySet()) {
            NotificationGroup group = this.groups.get(packageName);
            if (group != null) {
                ArrayList<NotificationInfo> notifs = group.notifications;
                boolean showSummary = false;
                // The extra entries are folded into a single notice only when there are more than
                // ten; exactly ten are all posted.
                if (notifs.size() > 10) {
                    showSummary = true;
                }
                if (showSummary) {
                    // Copies the first ten into a new list, so group.notifications still reports
                    // the full count used below.
                    notifs = new ArrayList<>(notifs.subList(0, 10));
                }
                if (showSummary) {
                    // Number of entries left out, e.g. 13 queued gives 3.
                    int numNotifs = group.notifications.size() - 10;
                    NotificationInfo firstNotification = notifs.get(0);
                    StringBuilder stringBuilder = new StringBuilder();
                    AppInfo appInfo = AppsInfoManager.getInstance().appInfos.get(packageName);
                    // The title joins R.string.and, the count and R.string.other_notifications
                    // with single spaces. The body below does the same with the you-received and
                    // focus-mode strings.
                    stringBuilder.append(context.getString(R.string.and));
                    stringBuilder.append(" ");
                    stringBuilder.append(numNotifs);
                    stringBuilder.append(" ");
                    stringBuilder.append(context.getString(R.string.other_notifications));
                    String title = stringBuilder.toString();

                    stringBuilder = new StringBuilder();
                    stringBuilder.append(context.getString(R.string.you_received));
                    stringBuilder.append(" ");
                    stringBuilder.append(numNotifs);
                    stringBuilder.append(" ");
                    stringBuilder.append(context.getString(R.string.notifications_while_in_focus_mode));
                    // The overflow notice borrows the first notification's intent and icon, uses
                    // low priority, and takes the app label as its tag. An empty tag is used when
                    // the app is unknown.
                    NotificationHelper.getInstance(context).showNotification(
                            context,
                            title,
                            stringBuilder.toString(),
                            NotificationCompat.PRIORITY_LOW,
                            firstNotification.contentIntent,
                            nextNotificationId++,
                            firstNotification.icon,
                            AppUtils.drawableToBitmap(
                                    AppsInfoManager.getInstance().icons.get(packageName),
                                    300, 300),
                            appInfo == null ? "" : appInfo.label);
                }

                // Each kept entry gets a fresh id, with its time appended in parentheses after a
                // blank line.
                for (NotificationInfo notif : notifs) {
                    if (notif != null) {
                        AppInfo appInfo = AppsInfoManager.getInstance().appInfos.get(packageName);
                        // Entries for a package missing from AppsInfoManager are not posted at
                        // all, though they still count toward the overflow number and the summary
                        // condition.
                        if (appInfo == null) {
                            continue;
                        }
                        NotificationHelper.getInstance(context).showNotification(
                                context,
                                notif.title,
                                notif.message + " " + "\n\n(" + notif.time + ")",
                                notif.priority,
                                notif.contentIntent,
                                nextNotificationId++,
                                notif.icon,
                                AppUtils.drawableToBitmap(
                                        AppsInfoManager.getInstance().icons.get(packageName),
                                        300, 300),
                                appInfo == null ? "" : appInfo.label);
                    }
                }

                // A lone queued notification with no latestNotifications entry gets no summary.
                if (latestNotifications.get(packageName) != null || group.notifications.size() > 1) {
                    String channelId = app.shared.helpers.AppUtils.getAppLabel(context, packageName);
                    // An app label of unknown, in any letter case, becomes an empty channel id and
                    // group key.
                    if (channelId.equalsIgnoreCase("unknown")) {
                        channelId = "";
                    }
                    NotificationHelper helper = NotificationHelper.getInstance(context);
                    // Each package keeps one summary notification id
                    int groupId;
                    if (groupIds.containsKey(packageName)) {
                        groupId = groupIds.get(packageName);
                    } else {
                        groupId = nextGroupId + 1;
                        nextGroupId = groupId;
                        groupIds.put(packageName, groupId);
                    }
                    Log.d("NotificationCreator", "Notifying with group summary for " + channelId);
                    // The first queued entry supplies the package for the launch intent and, on
                    // Android O and later, the small icon.
                    NotificationInfo firstInfo = group.notifications.get(0);
                    String infoPackage = firstInfo.packageName;
                    // Prefers the launcher's own intent for the package and falls back to the
                    // package manager's launch intent; with neither, tapping the summary opens
                    // nothing.
                    Intent intent = AppsInfoManager.getInstance().getLaunchIntent(infoPackage, context);
                    if (intent == null) {
                        intent = context.getPackageManager().getLaunchIntentForPackage(infoPackage);
                    }
                    PendingIntent contentIntent;
                    if (intent == null) {
                        contentIntent = null;
                    } else {
                        // With FLAG_UPDATE_CURRENT, a pending intent matching request code 42 and
                        // this intent is updated in place rather than created anew.
                        contentIntent = PendingIntent.getActivity(context, 42, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    // Android O and later use the platform builder so a framework Icon can be the
                    // small icon; older versions use the compat builder with a fixed drawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Icon icon = firstInfo.icon;
                        if (icon == null) {
                            icon = Icon.createWithResource(context, R.drawable.ic_notification_removed);
                        }
                        // The package's stable id makes each pass replace the previous summary.
                        // The label serves as channel id, title, summary text and group key. The
                        // summary bundles with the entries only when this label equals the tag
                        // they were posted with.
                        helper.postNotification(groupId,
                                new Notification.Builder(context, channelId)
                                        .setSmallIcon(icon)
                                        .setContentTitle(channelId)
                                        .setContentIntent(contentIntent)
                                        .setStyle(new Notification.BigTextStyle().setSummaryText(channelId))
                                        .setGroup(channelId)
                                        .setGroupSummary(true)
                                        .setAutoCancel(true)
                                        .build());
                    } else {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                        builder.setSmallIcon(R.drawable.ic_notification_removed);
                        builder.setContentTitle(channelId);
                        builder.setContentIntent(contentIntent);
                        builder.setContentText(channelId);
                        NotificationCompat.BigTextStyle summaryStyle = new NotificationCompat.BigTextStyle();
                        summaryStyle.setSummaryText(channelId);
                        builder.setStyle(summaryStyle);
                        builder.setGroup(channelId);
                        builder.setGroupSummary(true);
                        builder.setAutoCancel(true);
                        helper.postNotification(groupId, builder.build());
                    }
                }
            }
        }
        // Clearing here means each queued notification is shown by one pass only, while groupIds
        // keeps summary ids stable across passes.
        this.groups.clear();
    }
}
