package app.overlay;

import android.content.Context;
import android.widget.Toast;

import app.focus.AppUtils;

/**
 * Holds the context and message so showToast can run later from a queue.
 */
public final class ToastTask implements Runnable {
    public final Context context;
    public final String message;

    public ToastTask(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        AppUtils.showToast(this.context, this.message, Toast.LENGTH_SHORT);
    }
}
