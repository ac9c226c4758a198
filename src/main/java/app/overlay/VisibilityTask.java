/*
 * Main-thread step queued by OverlayWindow.setViewVisible that applies a stored VISIBLE or
 * INVISIBLE value to the overlay's view.
 */
package app.overlay;

public final class VisibilityTask implements Runnable {

    public final OverlayWindow overlay;
    public final int visibility;

    public VisibilityTask(OverlayWindow overlayWindow, int visibility) {
        this.overlay = overlayWindow;
        this.visibility = visibility;
    }

    @Override
    public final void run() {
        OverlayWindow overlay = this.overlay;
        int vis = this.visibility;
        // The view is read when this runs, so if show has replaced it since posting, the new view
        // is the one changed.
        overlay.view.setVisibility(vis);
    }
}
