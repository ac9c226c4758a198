package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Explains a permission in a dialog and, when the user goes on, opens the settings screen that
 * grants it.
 */
public class PermissionRequester {

    /**
     * Shows title and message; the positive button starts the intent for a result under code
     * (1 notifications, 2 usage, 3 overlay, 4 home), the negative button only closes the dialog.
     */
    public void request(final Activity activity, String title, String message, final Intent intent, final int code) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(intent, code);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
