/*
 * Delayed step scheduled by CloseClickListener that removes the spinner it added from the
 * overlay's relative layout.
 */
package app.overlay;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.callaza.R;

public final class RemoveProgressTask implements Runnable {
    public final OverlayWindow overlay;

    public RemoveProgressTask(OverlayWindow overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        OverlayWindow overlay = this.overlay;
        RelativeLayout relativeLayout;

        // Both lookups are null-checked, and the layout is looked up on whatever view the overlay
        // holds when this runs; a missing layout or bar leaves everything as it is.
        if (overlay.view != null && (relativeLayout = (RelativeLayout) overlay.view.findViewById(R.id.overlay_relative_layout)) != null) {
            ProgressBar progressBar = overlay.progressBar;
            if (progressBar != null) {
                relativeLayout.removeView(progressBar);
            }
        }
    }
}
