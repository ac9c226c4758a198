package app.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.focus.ActivityHolder;
import app.focus.AppUtils;
import app.info.FolderInfo;

import com.callaza.R;

import java.util.Collections;

/**
 * Saves the name entered in the change folder name dialog.
 */
public final class FolderNameSaveListener implements View.OnClickListener {

    // ------------- [Fields and Constructor]

    /**
     * Parent dialog being dismissed.
     */
    public final ChangeFolderNameDialog dialog;


    /**
     * The new name. The old name is only a hint, so an empty field means nothing was typed.
     */
    public final EditText folderNameInput;


    /**
     * Folder whose title is changed in place.
     */
    public final FolderInfo folder;


    /**
     * Constructor
     * @param parent Dialog to be dismissed.
     */
    public FolderNameSaveListener(ChangeFolderNameDialog parent, EditText newFolderName, FolderInfo folderToModify) {
        dialog = parent;
        folderNameInput = newFolderName;
        folder = folderToModify;
    }


    // ------------- [Click Listener Methods]

    /**
     * Renames the folder if a new, non-empty name was entered, then closes the dialog.
     * @param viewClicked The view that was clicked.
     */
    @Override
    public final void onClick(View viewClicked) {
        Context context = folderNameInput.getContext();

        // Empty input shows an error toast, but the dialog still closes below and the old name is
        // kept.
        if (folderNameInput.getText().toString().length() == 0) {
            AppUtils.showToast(
                    context,
                    context.getString(R.string.error_folder_name_empty),
                    Toast.LENGTH_SHORT
            );
        }
        else {
            // An unchanged name skips the update, so the folders are not written for no change.
            if (!folderNameInput.getText().toString().equals(folder.title)) {
                folder.title = folderNameInput.getText().toString();
                ActivityHolder.getInstance().activity.viewModel.insertFolderInfo(Collections.singletonList(folder));
            }
        }

        // Dismissing runs the dialog's dismiss listener, which hides the keyboard and closes the
        // folder.
        dialog.dialog.dismiss();
    }
}
