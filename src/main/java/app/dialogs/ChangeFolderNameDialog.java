/*
 * Shows a single-field dialog for renaming a folder, with the current title as hint. The cancel
 * and save listeners each dismiss the built dialog through the dialog field. The dismiss listener
 * then hides the keyboard and closes the folder on the held activity, so every way of closing ends
 * the same way.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import app.focus.ActivityHolder;
import app.info.FolderInfo;

import com.callaza.R;

/**
 * Dialog for changing the name of a folder.
 */
@SuppressWarnings("Anonymous2MethodRef")
public class ChangeFolderNameDialog extends AlertDialog {

    // ------------- [Fields and Constructor]

    /** Alert dialog. */
    public AlertDialog dialog;


    /**
     * Constructor.<br>
     * Creates and shows the change folder name dialog.
     * @param activity Parent activity dialog was created from.
     * @param folder Folder to be renamed.
     */
    public ChangeFolderNameDialog(final androidx.fragment.app.FragmentActivity activity, FolderInfo folder) {
        super(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AboutDialogTheme);
        View myDialogLayout = activity.getLayoutInflater().inflate(R.layout.change_folder_name_dialog, null);

        builder.setView(myDialogLayout);

        EditText folderName = myDialogLayout.findViewById(R.id.folder_name);

        Button cancelButton = myDialogLayout.findViewById(R.id.cancelButtonChangeFolderName);
        cancelButton.setOnClickListener(new FolderNameCancelListener(this));

        Button continueButton = myDialogLayout.findViewById(R.id.continueButton);

        // Only a hint, so the field starts empty; pressing save without typing leads to the
        // empty-name toast in the save listener.
        folderName.setHint(folder.title);

        continueButton.setOnClickListener(new FolderNameSaveListener(this, folderName, folder));

        // Assigned before show so the listeners' dialog.dialog is non-null by the time a button
        // can be clicked.
        dialog = builder.create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Log.i("TESTT", "Dismissing change folder name dialog.");
                // ActivityHolder must hold an activity at this point, as both calls go through it.
                ActivityHolder.getInstance().activity.hideKeyboard();
                ActivityHolder.getInstance().activity.closeFolder();

                if (dialog.getWindow() != null) {
                    // Keep the soft keyboard hidden
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

        });

        dialog.show();
    }

}
