package app.launcher;

import app.focus.ActivityHolder;

/**
 * Uses whatever activity ActivityHolder holds when the task runs, not when it was created.
 */
public final class ActivityResultTask implements Runnable {
    public final int requestCode;

    @Override
    public final void run() {
        int requestCode = this.requestCode;
        // Report the request to the current activity with result code 0 and no data
        ActivityHolder.getInstance().activity.onActivityResult(requestCode, 0, null);
    }
    public ActivityResultTask(int requestCode) {
        this.requestCode = requestCode;
    }
}
