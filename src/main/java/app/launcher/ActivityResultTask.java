package app.launcher;

import android.app.Activity;

import app.focus.ActivityHolder;

/**
 * Uses whatever activity ActivityHolder holds when the task runs, not when it was created.
 */
public final class ActivityResultTask implements Runnable {
    public final int requestCode;

    @Override
    public final void run() {
        // Report the request to the current activity as cancelled, with no data
        ActivityHolder.getInstance().activity.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
    }
    public ActivityResultTask(int requestCode) {
        this.requestCode = requestCode;
    }
}
