package app.dialogs;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.focus.ActivityHolder;
import app.focus.FeatureGate;
import app.focus.PermissionManager;

/**
 * Done button listener. It compares the chosen option with the real default home state, then
 * either recreates the activity or opens the system home settings.
 */
public final class HomeChoiceDoneListener implements View.OnClickListener {

    // ------------- [Fields and Constructor]

    /**
     * Parent dialog holding the home app selection.
     */
    public final AskHomeAppDialog dialog;


    /**
     * Constructor
     * @param parent Parent dialog holding the home app selection.
     */
    public HomeChoiceDoneListener(AskHomeAppDialog parent) {
        dialog = parent;
    }


    // ------------- [Click Listener Methods]

    /**
     * Applies the selected home app option and closes the dialog.
     * @param viewClicked The view that was clicked.
     */
    @Override
    public final void onClick(View viewClicked) {
        // Whether the selected option matches the current default home app state
        boolean selectionMatchesDefaultHome =
                (FeatureGate.getInstance(dialog.getContext()).useAsHomeApp ==
                        PermissionManager.getInstance().isDefaultHomeApp(dialog.getContext()));

        // Nothing to change in the system, re-create the activity
        if (selectionMatchesDefaultHome) {
            // With no activity held, nothing is recreated or opened, but the dialog is still
            // closed below.
            if (ActivityHolder.getInstance().activity != null) {
                ActivityHolder.getInstance().activity.recreate();
            }
        }

        // Otherwise open the system home app settings
        else {
            if (ActivityHolder.getInstance().activity != null) {
                // The system home settings screen is where the user actually changes the default
                // home app; this code cannot set it directly.
                Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                ActivityHolder.getInstance().activity.startActivity(intent);
            }
        }

        // Cleared outside both branches, so the static flag is reset whichever path ran.
        AskHomeAppDialog.visible = false;

        if (dialog.dialog != null) {
            dialog.dialog.dismiss();
        }
    }
}
