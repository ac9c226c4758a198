package app.launcher.activity;

import app.unlock.AppsDataUploader;

import com.callaza.activities.MainActivity;

/**
 * Uploads yesterday's usage per app, as AppsDataUploader does after an unlock. Runs on
 * ThreadExecutor from MainActivity.onResume.
 */
public final class SendAppStatsTask implements Runnable {
    public final MainActivity activity;

    public SendAppStatsTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        new AppsDataUploader(this.activity).run();
    }
}
