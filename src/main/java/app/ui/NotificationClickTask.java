/*
 * Runnable that launches the app with the stored package name, taking its context from the
 * notification list view when it runs.
 */
package app.ui;

import app.launcher.AppLauncher;

import com.callaza.custom_ui.NotificationListView;

public final class NotificationClickTask implements Runnable {

    public final NotificationListView list;
    public final String packageName;

    public NotificationClickTask(NotificationListView list, String packageName) {
        this.list = list;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        AppLauncher.getInstance().launchApp(packageName, list.getContext());
    }
}
