/*
 * Closes the permission dialog through its wrapper's dismiss(), which also resets the guard flag
 * and restores greyscale.
 */
package app.dialogs;

import android.view.View;

public class PermissionCancelListener implements View.OnClickListener {
    public final UserPermissionDialog permissions;

    public PermissionCancelListener(UserPermissionDialog permissions){
        this.permissions = permissions;
    }

    @Override
    public void onClick(View view) {
        permissions.dismiss();
    }
}
