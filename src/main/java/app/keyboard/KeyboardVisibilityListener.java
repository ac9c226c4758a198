package app.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import app.focus.TabLayoutHolder;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final KeyboardHost host;
    public final View view;
    public final Rect visibleFrame;
    public boolean keyboardShown;

    public KeyboardVisibilityListener(View view, KeyboardHost host) {
        this.view = view;
        this.host = host;
        visibleFrame = new Rect();
        keyboardShown = false;
    }
    /**
     * This method is called when the global layout of the view is completed.
     * It calculates the difference between the height of the root view and the height of the visible frame.
     * If this difference is greater than 15% of the root view's height, it means the keyboard is shown.
     * If the visibility of the keyboard is changed, the tab layout is hidden while the keyboard is shown
     * and shown again otherwise.
     */
    @Override
    public void onGlobalLayout() {
        view.getWindowVisibleDisplayFrame(visibleFrame);

        int rootHeight = view.getRootView().getHeight();
        int heightDiff = rootHeight - visibleFrame.height();
        // Example: a root height of 2000 gives a threshold of 300. A visible frame of 1200 leaves
        // 800, so the keyboard is shown. A frame of 1900 leaves 100, so it is hidden, which keeps
        // system bars from counting as a keyboard.
        double threshold = rootHeight * 0.15;

        //The keyboard counts as shown when it covers more than 15% of the root view
        boolean keyboardShow = heightDiff > threshold;

        // Global layout fires often, so the tab layout is touched only when the state changes.
        if (keyboardShow != keyboardShown) {
            keyboardShown = !keyboardShown;
            // The host must be a TabLayoutHolder, or the cast throws.
            if(keyboardShow) {
                ((TabLayoutHolder) host).tabLayout.setVisibility(View.GONE);
            } else {
                ((TabLayoutHolder) host).tabLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
