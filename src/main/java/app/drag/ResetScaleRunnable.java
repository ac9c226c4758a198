/*
 * Runnable that animates a view's scale back to 1 on both axes over 100 ms, reversing
 * EnlargeScaleRunnable.
 */
package app.drag;

import android.view.View;

public final class ResetScaleRunnable implements Runnable {
    @Override
    public final void run() {
        view.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
    }

    public final View view;

    public ResetScaleRunnable(View view) {
        this.view = view;
    }
}
