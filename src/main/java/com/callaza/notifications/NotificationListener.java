/*
 * Watches every posted notification and may cancel it on two grounds. A title naming the USB key
 * is cancelled and the method returns, while removal warnings are cancelled only while
 * AppUtils.usbKeyJustRemoved is set. When LockStateChecker reports a block, a notification from a
 * cached app not marked as a focus app is cancelled. It is then copied into a NotificationInfo,
 * which joins a per-package NotificationGroup in the NotificationCreator singleton. All cancels go
 * through dismissNotification.
 */
package com.callaza.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import app.focus.DateUtils;
import app.info.AppSummary;
import app.launcher.AppsInfoCacheManager;
import app.launcher.LockStateChecker;
import app.notification.NotificationCreator;
import app.notification.NotificationGroup;
import app.notification.NotificationHelper;
import app.notification.NotificationInfo;
import app.settings.DateFormatType;
import app.shared.helpers.AppUtils;

import androidx.core.app.NotificationManagerCompat;

/**
 * The notification listener class that listens for all notifications.
 * Notifications about our USB key are cancelled.
 * In focus mode, notifications of apps that are not focus apps are cancelled and stored.
 */
public class NotificationListener extends NotificationListenerService {

    @Override
    public void onListenerConnected() {
        Log.d("[NotificationListener]", "Listener connected");
        super.onListenerConnected();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("[NotificationListener]", "onBind");
        return super.onBind(intent);
    }

    /**
     * Only logs; the null checks guard the read of the text extra, which may itself be null and is
     * then printed as null.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn != null && sbn.getNotification() != null &&
                sbn.getNotification().extras != null) {
            Log.d("[NotificationListener]", "Notification Removed: " + "pck name=" + sbn.getPackageName() + " , "
                    + sbn.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // sbn is dereferenced without a check here, so this relies on the platform never passing
        // null.
        String packageName = sbn.getPackageName();
        Log.d("[NotificationListener]", "New notification came in from " + packageName);
        // The USB-key checks run only for notifications that carry a title; the focus handling
        // below runs either way.
        if (sbn.getNotification() != null && sbn.getNotification().extras.get(Notification.EXTRA_TITLE) != null) {
            String title = sbn.getNotification().extras.get(Notification.EXTRA_TITLE).toString();
            //Cancel notification about installing our USB Key
            if (title.toLowerCase().contains("smi usb drive") || title.toLowerCase().contains("callaza usb")) {
                Log.d("[NotificationListener]", "Cancelling notification about our Examplo USB key.");
                dismissNotification(sbn);
                // Returning here keeps a USB-key notification out of the focus handling, so it is
                // never stored.
                return;
            } else if (AppUtils.usbKeyJustRemoved) {
                //Cancel the system notification saying that the USB key was removed unexpectedly
                if (title.toLowerCase().contains("removed unexpectedly") || title.toLowerCase().contains("onverwachts verwijderd")) {
                    // Title matching ignores case. These checks run only while
                    // AppUtils.usbKeyJustRemoved is set.
                    Log.d("[NotificationListener]", "Cancelling notification about removing unexpectedly of our Examplo USB key.");
                    // No return follows, so this notification still reaches the focus-mode branch
                    // and may be dismissed again there.
                    dismissNotification(sbn);
                }
            }
        }

        //Handle the case when focus mode is on
        if (!LockStateChecker.isBlocked(this)) {
            //do nothing
        } else {
            // Reached only while LockStateChecker.isBlocked reports true.
            Log.d("[NotificationListener]", "In focus mode, checking package name " + packageName);
            AppsInfoCacheManager appsManager = AppsInfoCacheManager.getInstance(getApplicationContext());
            AppSummary appSummary = appsManager.cachedApps.get(packageName);

            // A package missing from cachedApps gives a null summary and is left alone, as is a
            // focus app; only a cached non-focus app is cancelled and stored.
            boolean inFocus = appSummary != null && appSummary.focusApp;

            if (appSummary != null && !inFocus) {
                // Cancel the notification
                Log.d("[NotificationListener]", "Cancelling and storing notification for " + packageName);
                // The cancel comes first; the record below is still built from sbn's Notification
                // object, which this call does not change.
                dismissNotification(sbn);

                //Store the notification internally
                String notificationPckgName = sbn.getPackageName();
                android.app.Notification notification = sbn.getNotification();

                // Missing title or text extras become empty strings, so the record fields are
                // non-null on this path.
                String messageTitle = "";
                if(notification.extras.get(Notification.EXTRA_TITLE) != null) {
                    messageTitle = notification.extras.get(Notification.EXTRA_TITLE).toString();
                }
                String messageBody = "";
                if(notification.extras.get(Notification.EXTRA_TEXT) != null) {
                    messageBody = notification.extras.get(Notification.EXTRA_TEXT).toString();
                }
                // Time is when this callback ran, formatted as hours and minutes, not the
                // notification's own post time.
                String time = DateUtils.formatDate(DateFormatType.HHMM, DateUtils.getCurrentDate());
                PendingIntent intent = notification.contentIntent;

                // Importance is the channel importance on API 26 and later, -1 when the channel id
                // is empty or no channel is found, and 0 on older versions without channels; for
                // example a post with a blank channel id on API 30 stores -1.
                int importance;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationHelper notificationHelper = NotificationHelper.getInstance(getApplicationContext());
                    String channelId = notification.getChannelId();
                    //Importance of the notification's channel, -1 if it can't be found
                    if (!TextUtils.isEmpty(channelId)) {
                        NotificationManagerCompat notificationManager = notificationHelper.notificationManager;
                        // The channel is looked up by id through the helper's
                        // NotificationManagerCompat, which returns null when no channel has that
                        // id.
                        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
                        if (notificationChannel != null) {
                            importance = notificationChannel.getImportance();
                        } else {
                            importance = -1;
                        }
                    } else {
                        importance = -1;
                    }
                } else {
                    importance = 0;
                }

                Icon icon = notification.getSmallIcon();

                Log.d("[NotificationListener]", "Added notification from " + notificationPckgName + ".\n" + "Message : " + messageBody + "\nTitle: " + messageTitle);
                NotificationCreator notificationCreator = NotificationCreator.getInstance();
                NotificationInfo notificationInfo = new NotificationInfo(messageTitle, messageBody, notificationPckgName, time, importance, icon, intent);
                Context applicationContext = getApplicationContext();
                //Only store notifications of known apps that have a title and a message
                if (AppsInfoCacheManager.getInstance(applicationContext).cachedApps.get(notificationPckgName) != null) {
                    // Rejects a title or message equal to the text "null" in any case; empty
                    // strings still pass, so a notification with no text is stored with an empty
                    // message.
                    boolean isValid = notificationInfo.title != null && notificationInfo.message != null
                            && !"null".equalsIgnoreCase(notificationInfo.message)
                            && !"null".equalsIgnoreCase(notificationInfo.title);
                    if (isValid) {
                        // The first valid notification of a package creates its group seeded with
                        // that record; later ones are appended to the existing group.
                        if (!notificationCreator.groups.containsKey(notificationPckgName)) {
                            NotificationGroup notificationGroup = new NotificationGroup(notificationPckgName, notificationInfo);
                            notificationCreator.groups.put(notificationPckgName, notificationGroup);
                        } else {
                            Log.i("TESTYUU", "Already stored, adding second or more for " + notificationPckgName);
                            NotificationGroup notificationGroup = notificationCreator.groups.get(notificationPckgName);
                            // Duplicates are skipped by NotificationInfo equality, so a repost
                            // equal to a stored record adds nothing.
                            if (!notificationGroup.notifications.contains(notificationInfo)) {
                                notificationGroup.notifications.add(notificationInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels the given notification. A SecurityException is only logged.
     * @param sbn the notification to cancel
     */
    public final void dismissNotification(StatusBarNotification sbn) {
        Log.d("[NotificationListener]", "Trying to cancel notification");
        // The key identifies this single posted notification, so cancelNotification removes just
        // it and not other posts of the same app.
        String notificationKey = sbn.getKey();
        // A SecurityException is caught so a failed cancel never aborts onNotificationPosted; the
        // notification then stays visible and storing still goes ahead.
        try {
            cancelNotification(notificationKey);
            Log.d("[NotificationListener]", "Notification cancelled");
        } catch (SecurityException e) {
            Log.d("[NotificationListener]", "Exception occurred: " + e.getLocalizedMessage());
            Log.w("[NotificationListener]", "Exception occurred: " + e.getLocalizedMessage());
        }
    }
}
