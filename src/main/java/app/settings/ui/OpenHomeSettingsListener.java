/*
 * Opens the system screen where the user picks the default home app.
 */
package app.settings.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.callaza.activities.settings.SettingsActivity;

public final class OpenHomeSettingsListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public OpenHomeSettingsListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Clear-top brings an existing instance of the target in the task forward and closes the
        // activities above it, instead of stacking another copy.
        this.activity.startActivity(new Intent(Settings.ACTION_HOME_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
