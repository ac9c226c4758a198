/*
 * Handles a click that asks to turn emergency mode on, which is allowed once per calendar day. It
 * builds a per-day preference key from today's date. If emergency mode is already active, the
 * click does nothing. If the key is already stored, a toast says the mode was already used.
 * Otherwise a confirmation dialog hands the key to EmergencyConfirmListener.
 */
package app.settings.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import app.focus.AppUtils;
import app.focus.DateUtils;
import app.focus.PrefsStorage;
import app.settings.DateFormatType;

import com.callaza.R;
import com.callaza.activities.settings.EmergencyModeSettingsActivity;

public final class EnableEmergencyModeListener implements View.OnClickListener {
    public final EmergencyModeSettingsActivity activity;

    public EnableEmergencyModeListener(EmergencyModeSettingsActivity emergencyModeSettingsActivity) {
        this.activity = emergencyModeSettingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EmergencyModeSettingsActivity emergencyModeSettingsActivity = this.activity;
        // The key embeds today's date in DDMMYYYY form, so a stored key only blocks a repeat on
        // the same day; the next day produces a different key.
        String key = "EMERGENCY_MODE_" + DateUtils.formatDate(DateFormatType.DDMMYYYY, DateUtils.getCurrentDate());
        if (!EmergencyModeSettingsActivity.emergencyModeActive) {
            if (!PrefsStorage.hasValue(emergencyModeSettingsActivity.getApplicationContext(), key)) {
                new AlertDialog.Builder(emergencyModeSettingsActivity).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.emergency_mode_enable).setMessage(R.string.emergency_mode_enable_explanation).setPositiveButton(emergencyModeSettingsActivity.getString(android.R.string.ok), new EmergencyConfirmListener(emergencyModeSettingsActivity, key)).setNegativeButton(android.R.string.cancel, null).show();
            } else {
                AppUtils.showToast(emergencyModeSettingsActivity, emergencyModeSettingsActivity.getString(R.string.error_emergency_mode_already_user), Toast.LENGTH_SHORT);
            }
        }
    }
}
