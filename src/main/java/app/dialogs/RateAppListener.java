package app.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.focus.AppReview;
import app.focus.PrefsStorage;

public final class RateAppListener implements View.OnClickListener {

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
    public RateAppListener(DialogHolder parent, Context callazaContext) {
        owner = parent;
        context = callazaContext;
    }


    // ------------- [Click Listener Methods]

    /**
     * Opens the app's store page and stops asking for a rating.
     * @param viewClicked The view that was clicked.
     */
    @Override
    public final void onClick(View viewClicked) {
        // Closed first; the store is opened whether or not a dialog was held.
        if(owner.dialog != null)
            owner.dialog.dismiss();

        try {
            // The market scheme needs a store app. With none installed, ActivityNotFoundException
            // falls back to the web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }

        // Don't ask for rating anymore
        PrefsStorage.putBoolean(context, "dont_show_again", true);
        // Not reached if the web fallback also throws.
        AppReview.getInstance(context).dontShowAgain = true;
    }
}
