package app.settings.ui;

import android.view.View;
import android.widget.Toast;

import com.callaza.R;

import app.focus.AppUtils;
import app.launcher.LockStateChecker;

/**
 * OnClickListener that, when the setting requires the key and blocking is
 * enabled, shows a toast and reverts the switch state.
 */
public final class SwitchClickGuard implements View.OnClickListener {

    public final ToggleSettingsActivity activity;
    public final boolean keyRequired;

    public SwitchClickGuard(ToggleSettingsActivity activity, boolean keyRequired) {
        this.activity = activity;
        this.keyRequired = keyRequired;
    }

    /**
     * Acts only when the setting needs the key and blocking is on; otherwise the click passes
     * through and SettingCheckListener applies the change.
     */
    @Override
    public final void onClick(android.view.View v) {
        if (!keyRequired || !LockStateChecker.isBlockingEnabled()) {
            return;
        }

        // This listener must only be attached to a SwitchCompat, or the cast throws
        // ClassCastException.
        var switchView = (androidx.appcompat.widget.SwitchCompat) v;
        AppUtils.showToast(switchView.getContext(),
                activity.getString(R.string.error_plug_in_callaza_key),
                Toast.LENGTH_SHORT);
        // The switch has already toggled itself before onClick runs, so flipping it back restores
        // the shown value.
        switchView.setChecked(!switchView.isChecked());
    }
}
