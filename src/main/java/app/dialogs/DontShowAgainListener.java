package app.dialogs;

import android.content.Context;
import android.view.View;

import app.focus.AppReview;
import app.focus.PrefsStorage;

public final class DontShowAgainListener implements View.OnClickListener {

    // ------------- [Fields and Constructor]

    /**
     * Parent holding reference to message dialog.
     */
    public final DialogHolder owner;

    /**
     * Context required to edit SharedPreferences
     */
    public final Context context;


    /**
     * Constructor
     * @param parent Parent holding reference to message dialog.
     */
    public DontShowAgainListener(DialogHolder parent, Context callazaContext) {
        owner = parent;
        context = callazaContext;
    }


    // ------------- [Click Listener Methods]

    /**
     * Stops asking for a rating and closes the dialog.
     * @param viewClicked The view that was clicked.
     */
    @Override
    public final void onClick(View viewClicked) {
        // The stored flag covers later starts, and the field updates the shared review helper now,
        // so both are set.
        PrefsStorage.putBoolean(context, "dont_show_again", true);
        AppReview.getInstance(context).dontShowAgain = true;
        // The holder may have no dialog; then only the flags change.
        if (owner.dialog != null)
            owner.dialog.dismiss();
    }
}
