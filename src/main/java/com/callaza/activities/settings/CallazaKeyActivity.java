/*
 * Shows the key settings screen with two rows: one whose title and explanation switch between
 * lost-key and found-key wording based on the stored user's lostKey flag, and which opens
 * LostCallazaKeyActivity, and one that opens NewCallazaKeyActivity. The header is set once in
 * onCreate, while both rows are rebound in onResume.
 */
package com.callaza.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;

import app.util.StringBuilderFactory;
import app.focus.AppConfig;
import app.launcher.GreyscaleHelper;
import app.settings.ui.SettingsBaseActivity;

import com.callaza.R;

public class CallazaKeyActivity extends SettingsBaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Night mode is set before super.onCreate so the dark theme is already in force when
        // AppCompat creates the activity.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_callaza_key);
        GreyscaleHelper.getInstance().setGreyscale(findViewById(R.id.layout), false);

        // Set header
        setHeaderText(getString(R.string.header_callaza_key));
    }

    @Override
    public void onResume() {
        // Rows are bound here rather than in onCreate so the lost/found wording is refreshed on
        // every return to this screen. Without a user the rows keep the lost-key wording.
        super.onResume();
        Log.d("Testy", StringBuilderFactory.newBuilder("Callaza key activity. User lost key: ").append(AppConfig.getInstance(this).hasUser() && AppConfig.getInstance(this).user.lostKey).toString());
        // hasUser is checked first, so user is read only when one exists; with no user the flag is
        // simply false.
        boolean hadKeyLost = AppConfig.getInstance(this).hasUser() && AppConfig.getInstance(this).user.lostKey;
        String lostKeyText = hadKeyLost ? getString(R.string.header_found_callaza_key) : getString(R.string.header_lost_callaza_key);
        String lostKeyExplenation = hadKeyLost ? getString(R.string.explanation_settings_key_lost) : getString(R.string.explanation_settings_key_found);
        LinearLayout setLostCallazaKey = (LinearLayout)findViewById(R.id.lost_callaza_key);
        bindSettingRow(setLostCallazaKey, lostKeyText, lostKeyExplenation, R.drawable.ic_privacy_policy, new Intent(this, LostCallazaKeyActivity.class));


        // The new-key row never changes its wording, so only the first row depends on the flag.
        LinearLayout setNewCallazaKey = (LinearLayout)findViewById(R.id.new_callaza_key);
        bindSettingRow(setNewCallazaKey, getString(R.string.header_new_callaza_key), getString(R.string.explanation_settings_register_new_key), R.drawable.ic_new_white, new Intent(this, NewCallazaKeyActivity.class));
    }
}
