/*
 * Saves a toggle row's new value when its switch changes, choosing the setting by numeric id. The
 * ids match those in ToggleSettingsActivity.bindSwitchRow, which reads the initial values. Some
 * settings also push the value to shared state or update other rows. Rows that require the key
 * ignore every change while blocking is enabled, and SwitchClickGuard flips such a switch back.
 */
package app.settings.ui;

import android.widget.CompoundButton;

import app.focus.AppConfig;
import app.info.LauncherSettings;
import app.launcher.LockStateChecker;

import java.util.Objects;

/**
 * OnCheckedChangeListener for toggle rows. Applies the new setting value via
 * {@code AppConfig} and updates the state that depends on it.
 */
public final class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final ToggleSettingsActivity settings;
    public final int settingId;
    public final boolean keyRequired;

    public SettingCheckListener(ToggleSettingsActivity settings, int settingId, boolean keyRequired) {
        this.settings = settings;
        this.settingId = settingId;
        this.keyRequired = keyRequired;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // SwitchClickGuard's setChecked fires this listener again, and this check ignores that
        // call as well.
        if (keyRequired && LockStateChecker.isBlockingEnabled()) {
            return;
        }

        switch (settingId) {
            case 0 -> AppConfig.getInstance(settings)
                    .setNotificationWhenKeyPluggedIn(settings, isChecked, true);

            case 1 -> {
                AppConfig.getInstance(settings)
                        .setNormalModeWhenCharging(settings, isChecked, true);
                // The view model's focus mode is set again, since charging can change what the
                // current mode should be.
                settings.viewModel.setFocusMode(LockStateChecker.isBlockingEnabled());
            }

            case 2 -> {
                AppConfig.getInstance(settings)
                        .setColourInFocusMode(settings, isChecked, true);
                Objects.requireNonNull(settings.viewModel);
                // The new value is also pushed to the shared LauncherSettings holder, which is
                // separate from the saved config.
                LauncherSettings.getInstance().getColourInFocusMode().setValue(isChecked);
            }

            // Setting 3 is saved inside applySettingsApp, which also adds the settings app again
            // with the new flag.
            case 3 ->
                    settings.applySettingsApp(isChecked);

            case 4 -> {
                AppConfig.getInstance(settings)
                        .setParentalControlMode(settings, isChecked, true);
                settings.applySettingsApp(!isChecked);
                settings.bindAndroidSettingsRow();
            }

            case 10 -> {
                AppConfig.getInstance(settings).setHideTimeUnderApps(settings, isChecked, true);
                Objects.requireNonNull(settings.viewModel);
                LauncherSettings.getInstance().getHideTimeUnderApps().setValue(isChecked);
            }

            // Unknown ids change nothing.
            default -> { /* no-op */ }
        }
    }
}
