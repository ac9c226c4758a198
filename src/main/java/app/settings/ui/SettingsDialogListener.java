/*
 * Shows the About dialog from the settings screen; the click only constructs an AboutDialog with
 * the activity and keeps no reference to it.
 */
package app.settings.ui;

import android.view.View;

import app.dialogs.AboutDialog;

import com.callaza.activities.settings.SettingsActivity;

public final class SettingsDialogListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public SettingsDialogListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        new AboutDialog(this.activity);
    }
}
