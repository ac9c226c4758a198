package app.dialogs;

import android.content.Context;
import android.view.View;

import app.focus.AppReview;

/**
 * Drops the shared review helper and closes the dialog held by the owner.
 */
public final class DismissTutorialListener implements View.OnClickListener {

    // ------------- [Fields and Constructor]

    /**
     * Parent holding reference to message dialog.
     */
    public final DialogHolder owner;

    /**
     * Context passed to the review helper.
     */
    public final Context context;


    /**
     * Constructor
     * @param parent Parent holding reference to message dialog.
     */
    public DismissTutorialListener(DialogHolder parent, Context callazaContext) {
        owner = parent;
        context = callazaContext;
    }


    // ------------- [Click Listener Methods]

    /**
     * Resets the shared review helper and closes the dialog.
     * @param viewClicked The view that was clicked.
     */
    @Override
    public final void onClick(View viewClicked) {
        AppReview.getInstance(context);
        // Nulling the static reference discards the current helper along with its in-memory state.
        AppReview.instance = null;
        owner.dialog.dismiss();
    }
}
