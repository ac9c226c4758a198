package app.dialogs;

import android.view.View;

/**
 * Listener for the option that makes this app the home app. It only changes the dialog's pending
 * selection.
 */
public final class CallazaHomeListener implements View.OnClickListener {

    // ------------- [Fields and Constructor]

    /**
     * Parent dialog whose home app selection is changed.
     */
    public final AskHomeAppDialog dialog;


    /**
     * Constructor
     * @param parent Parent dialog whose home app selection is changed.
     */
    public CallazaHomeListener(AskHomeAppDialog parent) {
        dialog = parent;
    }


    // ------------- [Click Listener Methods]

    /**
     * Selects Callaza as home app.
     * @param viewClicked The view that was clicked.
     */
    @Override
    public final void onClick(View viewClicked) {
        // true selects this app as home and moves the highlight onto this option.
        dialog.setHomeAppSelection(true, viewClicked.getContext());
    }
}
