/*
 * Advanced settings page whose rows are rebuilt on every resume through the inherited
 * bindSwitchRow, bindRow and bindAndroidSettingsRow helpers. Each row gets a header, an
 * explanation, an icon and an integer. The switch rows use 0 and 2 and also pass false. The plain
 * rows use 1 and 4.
 */
package com.callaza.activities.settings;

import android.os.Bundle;
import android.widget.LinearLayout;

import app.settings.ui.ToggleSettingsActivity;

import com.callaza.R;

public class AdvancedSettingsActivity extends ToggleSettingsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_settings_activity);

        setHeaderText(getString(R.string.header_advanced_settings));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Binding in onResume rather than onCreate refreshes every row each time the screen comes
        // back to the foreground, for example after returning from another screen.
        LinearLayout notificationSetting = findViewById(R.id.notification_setting);
        bindSwitchRow(notificationSetting, getString(R.string.header_missed_notifications),
                getString(R.string.explanation_settings_notifications),R.drawable.ic_notifications_white, 0,false);

        LinearLayout powerSettings = findViewById(R.id.power_setting);
        bindRow(powerSettings, getString(R.string.header_normal_mode_when_charging),
                getString(R.string.explanation_settings_power_setting), R.drawable.ic_power, 1);

        LinearLayout colorModeFocusSettings = findViewById(R.id.colour_focus_mode);
        bindSwitchRow(colorModeFocusSettings, getString(R.string.header_colour_focus_mode),
                getString(R.string.explanation_colour_focus_mode),R.drawable.ic_colour, 2,false);

        bindAndroidSettingsRow();

        LinearLayout parentalControlSettings = findViewById(R.id.parental_setting);
        bindRow(parentalControlSettings, getString(R.string.header_parental_control),
                getString(R.string.explanation_settings_parental_control),R.drawable.ic_security_white, 4);
    }
}
