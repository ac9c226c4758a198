package app.dialogs;

import android.view.View;

/**
 * Cancel listener for change folder name dialog.
 */
public final class FolderNameCancelListener implements View.OnClickListener {

    // ------------- [Fields and Constructor]

    /**
     * Parent dialog being dismissed.
     */
    public final ChangeFolderNameDialog dialog;


    /**
     * Constructor
     * @param parent Dialog to be dismissed.
     */
    public FolderNameCancelListener(ChangeFolderNameDialog parent) {
        dialog = parent;
    }


    // ------------- [Click Listener Methods]

    /**
     * Closes the dialog.
     * @param viewClicked The view that was clicked.
     */
    @Override
    public final void onClick(View viewClicked) {
        // Dismissing runs the dialog's dismiss listener, so the keyboard is hidden and the folder
        // closed just as after a save.
        dialog.dialog.dismiss();
    }
}
