/*
 * Settings screen with switch rows. Each row's initial state comes from AppConfig by numeric
 * setting id; SettingCheckListener saves the changes and SwitchClickGuard flips back clicks that
 * are not allowed. onCreate creates the view model, which the listeners and applySettingsApp use,
 * so rows must be bound after it. applySettingsApp saves whether Android settings is always a
 * focus app and adds that app with the flag to AppsInfoManager and the view model.
 */
package app.settings.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProvider;

import app.focus.AppConfig;
import app.info.AppInfo;
import app.info.AppInfoViewModel;
import app.launcher.AppsInfoManager;
import app.shared.helpers.AppUtils;

import com.callaza.R;

import java.util.Collections;

public class ToggleSettingsActivity extends SettingsBaseActivity {

    public AppInfoViewModel viewModel;

    public void bindSwitchRow(LinearLayout holder, String header, String explanation, int iconId, int settingId, boolean keyRequired) {
        ImageView icon = holder.findViewById(R.id.icon);
        TextView headerView = holder.findViewById(R.id.switch_header);
        TextView explanationView = holder.findViewById(R.id.switch_explanation);
        SwitchCompat settingSwitch = holder.findViewById(R.id.setting_switch);
        icon.setImageDrawable(this.getDrawable(iconId));
        headerView.setText(header);
        explanationView.setText(explanation);

        // The ids here must match the cases in SettingCheckListener; unknown ids show as off.
        boolean initialState = switch (settingId) {
            case 0  -> AppConfig.getInstance(this).notificationWhenKeyPluggedIn;
            case 1  -> AppConfig.getInstance(this).normalModeWhenCharging;
            case 2  -> AppConfig.getInstance(this).colourInFocusMode;
            case 3  -> AppConfig.getInstance(this).settingsAlwaysFocusApp;
            case 4  -> AppConfig.getInstance(this).parentalControlMode;
            case 10 -> AppConfig.getInstance(this).hideTimeUnderApps;
            default -> false;
        };
        // On the first bind no listener is attached yet, so showing the saved state saves nothing.
        settingSwitch.setChecked(initialState);

        // The click listener and the change listener both check keyRequired with the blocking
        // state, so a blocked change is flipped back and not saved.
        settingSwitch.setOnClickListener(new SwitchClickGuard(this, keyRequired));
        settingSwitch.setOnCheckedChangeListener(new SettingCheckListener(this, settingId, keyRequired));
    }

    public void bindAndroidSettingsRow() {
        LinearLayout holder = findViewById(R.id.settings_setting);
        String header = getString(R.string.header_android_settings_in_focus_apps);
        String explanation = getString(R.string.explanation_settings_android_settings);
        // Bound with id 3, so the switch shows settingsAlwaysFocusApp and always requires the key.
        bindRow(holder, header, explanation, R.drawable.ic_settings_white, 3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = new ViewModelProvider(this).get(AppInfoViewModel.class);
    }

    /**
     * Steps in order: save the flag, drop the cached systemAllowlist, resolve the settings package
     * if still unknown, then add an AppInfo for it with the new flag.
     */
    public final void applySettingsApp(boolean focusApp) {
        AppConfig.getInstance(this).setSettingsAlwaysFocusApp(this, focusApp, true);
        AppUtils.systemAllowlist = null;
        if (app.focus.AppUtils.settingsPackage == null) {
            // Resolved only while settingsPackage is null; later calls reuse the cached package name.
            app.focus.AppUtils.settingsPackage = AppUtils.getDefaultPackageForIntent(new Intent("android.settings.SETTINGS"), this);
        }

        String packageName = app.focus.AppUtils.settingsPackage;
        String label = AppUtils.getAppLabel(this, packageName);
        Drawable icon = AppsInfoManager.getInstance().getIcon(packageName);
        // An "Unknown" label or a missing icon is taken to mean the package could not be resolved,
        // so nothing is added to the manager or the view model.
        if (!label.equalsIgnoreCase("Unknown") && icon != null) {
            AppInfo appInfo = new AppInfo(label, packageName, icon, focusApp);
            AppsInfoManager.getInstance().addAppInfo(appInfo);
            // Passed as a one-element list to the view model's batch insert.
            this.viewModel.insertUpdatedAppInfo(Collections.singletonList(appInfo));
        }

    }

    public void bindRow(LinearLayout holder, String header, String explanation, int iconId, int settingId) {
        // Every row bound through here requires the key.
        this.bindSwitchRow(holder, header, explanation, iconId, settingId, true);
    }
}
