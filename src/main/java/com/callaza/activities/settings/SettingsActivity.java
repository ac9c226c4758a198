/*
 * Builds the top-level settings menu; bindSettingRow gives each row a title, an explanation and an
 * icon, and for most rows an intent for the screen a tap opens. Three rows, home app, feedback and
 * about, are bound with a null intent and then given their own click listeners after all rows are
 * bound.
 */
package com.callaza.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;

import app.launcher.GreyscaleHelper;
import app.settings.ui.FeedbackListener;
import app.settings.ui.OpenHomeSettingsListener;
import app.settings.ui.SettingsBaseActivity;
import app.settings.ui.SettingsDialogListener;

import com.callaza.R;
import com.callaza.activities.TutorialActivity;

public class SettingsActivity extends SettingsBaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Night mode is set before super.onCreate so the dark theme is in force when AppCompat
        // creates the activity, matching the key settings screen.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        GreyscaleHelper.getInstance().setGreyscale(findViewById(R.id.layout), false);

        // Set header
        setHeaderText("Settings");

        // Each row is found by its layout id; the intent passed last names the screen that a tap
        // on the row opens.
        LinearLayout setDistractingApps = (LinearLayout)findViewById(R.id.select_distracting_apps);
        bindSettingRow(setDistractingApps, getString(R.string.header_distracting_apps), getString(R.string.explanation_settings_distracting_apps), R.drawable.ic_focus_apps, new Intent(this, SelectDistractingAppsActivity.class));

        LinearLayout setHomeScreen = (LinearLayout)findViewById(R.id.home_screen);
        bindSettingRow(setHomeScreen, getString(R.string.header_home_screen), getString(R.string.explanation_settings_home_screen), R.drawable.ic_home, new Intent(this, HomeScreenSettingsActivity.class));

        LinearLayout setAdvancedSettings = (LinearLayout)findViewById(R.id.advanced_settings);
        bindSettingRow(setAdvancedSettings, getString(R.string.header_advanced_settings), getString(R.string.explanation_settings_advanced_settings), R.drawable.ic_settings_white, new Intent(this, AdvancedSettingsActivity.class));

        LinearLayout setCallazaKey = (LinearLayout)findViewById(R.id.callaza_key);
        // This row opens CallazaKeyActivity, which rebinds its own rows on every resume so its
        // lost/found wording stays current.
        bindSettingRow(setCallazaKey, getString(R.string.header_callaza_key), getString(R.string.explanation_settings_callaza_key), R.drawable.ic_privacy_policy, new Intent(this, CallazaKeyActivity.class));

        LinearLayout setAccount = (LinearLayout)findViewById(R.id.account);
        bindSettingRow(setAccount, getString(R.string.account), getString(R.string.explanation_settings_account), R.drawable.ic_account, new Intent(this, AccountActivity.class));

        LinearLayout setEmergencyMode = (LinearLayout)findViewById(R.id.emergency_mode);
        bindSettingRow(setEmergencyMode, getString(R.string.header_emergency_settings_activity), getString(R.string.explanation_emergency_settings_activity), R.drawable.ic_emergency, new Intent(this, EmergencyModeSettingsActivity.class));

        LinearLayout setTutorial = (LinearLayout)findViewById(R.id.tutorial);
        // The tutorial row targets TutorialActivity from the parent activities package rather than
        // a settings screen.
        bindSettingRow(setTutorial, getString(R.string.header_tutorial), getString(R.string.explanation_settings_tutorial), R.drawable.ic_tutorial, new Intent(this, TutorialActivity.class));

        LinearLayout setSystemLauncher = (LinearLayout)findViewById(R.id.home_app);
        // Bound with a null intent; taps on this row are handled by OpenHomeSettingsListener,
        // which is set at the end of onCreate.
        bindSettingRow(setSystemLauncher, getString(R.string.permission_home_app_title), getString(R.string.explanation_home_app), R.drawable.ic_home, null);

        LinearLayout setSendFeedback = (LinearLayout)findViewById(R.id.send_feedback);
        // Also bound without an intent; FeedbackListener, set below, handles taps on this row.
        bindSettingRow(setSendFeedback, getString(R.string.header_send_feedback), getString(R.string.explanation_send_feedback), R.drawable.ic_feedback, null);

        LinearLayout setPrivacyPolicy = (LinearLayout)findViewById(R.id.privacy_policy);
        bindSettingRow(setPrivacyPolicy, getString(R.string.header_privacy_policy), getString(R.string.explanation_settings_privacy_policy), R.drawable.ic_privacy_policy, new Intent(this, PrivacyPolicyActivity.class));

        LinearLayout setAbout = (LinearLayout)findViewById(R.id.about_callaza);
        // Bound without an intent like the home-app and feedback rows; after this the three rows
        // get their own click listeners, and because setOnClickListener replaces any earlier
        // listener, those listeners take over taps even if bindSettingRow had set one.
        bindSettingRow(setAbout, getString(R.string.header_about_callaza), getString(R.string.explanation_settings_about), R.drawable.ic_info, null);

        ((LinearLayout)findViewById(R.id.about_callaza)).setOnClickListener(new SettingsDialogListener(this));
        ((LinearLayout)findViewById(R.id.send_feedback)).setOnClickListener(new FeedbackListener(this));
        ((LinearLayout)findViewById(R.id.home_app)).setOnClickListener(new OpenHomeSettingsListener(this));
    }
}
