package app.launcher.activity;

import android.util.Log;

import com.callaza.activities.MainActivity;

/**
 * Runs on ThreadExecutor from MainActivity.onResume when the user allows data about the
 * launcher's own use (userImprovesCallaza). No uploader computes such data, and the
 * app lists and usage that the server takes go only with logAppData, so nothing is sent.
 */
public final class SendUsageDataTask implements Runnable {
    public final MainActivity activity;

    public SendUsageDataTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.d("AppUsageServer", "No data about the launcher's own use to send");
    }
}
