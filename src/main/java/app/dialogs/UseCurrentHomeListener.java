package app.dialogs;

import android.view.View;

/**
 * Listener for the "use current home app" option. It only changes the pending selection; nothing
 * is applied until the done button is pressed.
 */
public final class UseCurrentHomeListener implements View.OnClickListener {

    // ------------- [Fields and Constructor]

    /**
     * Parent dialog whose home app selection is changed.
     */
    public final AskHomeAppDialog dialog;


    /**
     * Constructor
     * @param parent Parent dialog whose home app selection is changed.
     */
    public UseCurrentHomeListener(AskHomeAppDialog parent) {
        dialog = parent;
    }


    // ------------- [Click Listener Methods]

    /**
     * Selects keeping the current home app.
     * @param viewClicked The view that was clicked.
     */
    @Override
    public final void onClick(View viewClicked) {
        // false marks the current home app as the choice, and the view's context supplies the
        // drawables for the highlight swap.
        dialog.setHomeAppSelection(false, viewClicked.getContext());
    }
}
