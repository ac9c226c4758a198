/*
 * Handles the overlay's close button. It shows an indeterminate spinner centred in the overlay's
 * relative layout and sends the user to the home screen. About a second later, RemoveProgressTask
 * takes the spinner away by reading the same progressBar field on the shared OverlayWindow.
 */
package app.overlay;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.focus.AppUtils;

import com.callaza.R;

public final class CloseClickListener implements View.OnClickListener {
    public final OverlayWindow overlay;
    public CloseClickListener(OverlayWindow overlay) {
        this.overlay = overlay;
    }

    @Override // android.view.View.OnClickListener


    public final void onClick(View view) {
        OverlayWindow overlay = this.overlay;
        
        RelativeLayout relativeLayout = (RelativeLayout)overlay.view.findViewById(R.id.overlay_relative_layout);
        // The new bar is stored on the overlay so that RemoveProgressTask can find and remove it
        // later.
        overlay.progressBar = new ProgressBar(overlay.context, null, android.R.attr.progressBarStyle);
        overlay.progressBar.setIndeterminate(true);
        // These LayoutParams take raw pixel sizes, so the spinner is 100 by 100 pixels whatever
        // the screen density.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (relativeLayout != null) {
            relativeLayout.addView(overlay.progressBar, layoutParams);
        }
        AppUtils.goHome(overlay.context.getApplicationContext());
        // Posting on the bar runs the removal about 1000 ms later without blocking this click
        // handler.
        overlay.progressBar.postDelayed(new RemoveProgressTask(overlay), 1000L);
    }
}
