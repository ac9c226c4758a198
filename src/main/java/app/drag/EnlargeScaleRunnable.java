/*
 * Runnable that animates a view's scale up to 1.2 on both axes over 100 ms; ResetScaleRunnable
 * reverses it.
 */
package app.drag;

import android.view.View;

public final class EnlargeScaleRunnable implements Runnable {
    @Override
    public final void run() {
        view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).start();
    }

    public final View view;

    public EnlargeScaleRunnable(View view) {
        this.view = view;
    }
}
