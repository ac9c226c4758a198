package app.launcher.activity;

import app.focus.AppConfig;
import app.network.AppUsageUploader;

import com.callaza.activities.MainActivity;

/**
 * Uploads the list of focus apps for the signed-in user. Runs on ThreadExecutor from
 * MainActivity.onResume.
 */
public final class SendFocusAppsTask implements Runnable {
    public final MainActivity activity;

    public SendFocusAppsTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppUsageUploader.sendFocusApps(this.activity, AppConfig.getInstance(this.activity).user);
    }
}
