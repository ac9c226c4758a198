package app.dialogs;

import android.app.Dialog;

/**
 * Holds a reference to the currently open dialog.
 */
public class DialogHolder {

    // ------------- [Field]

    /** Currently open dialog. */
    public Dialog dialog;

}
