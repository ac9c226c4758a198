/*
 * Runnable animating a view's alpha to the given value over 300 ms; because alpha is an int, it
 * can only take whole values such as 0 or 1.
 */
package app.drag;

import android.view.View;

public final class FadeRunnable implements Runnable {
    @Override
    public final void run() {
        view.animate().alpha(alpha).setDuration(300).start();
    }
    public final View view;
    public final int alpha;

    public FadeRunnable(View view, int alpha) {
        this.view = view;
        this.alpha = alpha;
    }
}
