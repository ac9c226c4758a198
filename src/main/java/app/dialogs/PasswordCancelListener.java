package app.dialogs;

import android.view.View;

public final class PasswordCancelListener implements View.OnClickListener {

    // ------------- [Fields and Constructor]

    /**
     * Parent dialog being dismissed.
     */
    public final PasswordDialog dialog;


    /**
     * Constructor
     * @param parent Parent dialog being dismissed.
     */
    public PasswordCancelListener(PasswordDialog parent) {
        dialog = parent;
    }


    // ------------- [Click Listener Methods]

    /**
     * Closes the dialog.
     * @param viewClicked The view that was clicked.
     */
    @Override
    public final void onClick(View viewClicked) {
        // Only closes the dialog. No request is sent and the host layout is untouched.
        dialog.dialog.dismiss();
    }
}
