package app.launcher.activity;

import app.unlock.FocusDataUploader;

import com.callaza.activities.MainActivity;

/**
 * Uploads last week's usage, as FocusDataUploader does after an unlock. Runs on ThreadExecutor
 * from MainActivity.onResume.
 */
public final class SendAppCategoriesTask implements Runnable {
    public final MainActivity activity;

    public SendAppCategoriesTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        new FocusDataUploader(this.activity).run();
    }
}
