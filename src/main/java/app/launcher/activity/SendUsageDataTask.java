package app.launcher.activity;

import app.focus.AppConfig;
import app.network.AppUsageUploader;

import com.callaza.activities.MainActivity;

/**
 * Uploads last week's usage summary for the signed-in user. Runs on ThreadExecutor from
 * MainActivity.onResume.
 */
public final class SendUsageDataTask implements Runnable {
    public final MainActivity activity;

    public SendUsageDataTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppUsageUploader.sendLastWeekUsage(this.activity, AppConfig.getInstance(this.activity).user);
    }
}
