package app.overlay;

import android.content.Context;

import app.focus.AppUtils;

/**
 * Holds the context and package name so showToast can run later from a queue.
 */
public final class ToastTask implements Runnable {
    public final Context context;
    public final String packageName;

    public ToastTask(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        AppUtils.showToast(this.context, this.packageName, 0);
    }
}
