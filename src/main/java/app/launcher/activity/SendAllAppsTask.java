package app.launcher.activity;

import app.focus.AppConfig;
import app.network.AppUsageUploader;

import com.callaza.activities.MainActivity;

/**
 * Uploads the list of all apps for the signed-in user. Runs on ThreadExecutor from
 * MainActivity.onResume.
 */
public final class SendAllAppsTask implements Runnable {
    public final MainActivity activity;

    public SendAllAppsTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppUsageUploader.sendAllApps(this.activity, AppConfig.getInstance(this.activity).user);
    }
}
