/*
 * Lost-key screen whose header, explanation and button text are chosen on each resume. They depend
 * on whether AppConfig has a user and, if so, on that user's lostKey flag: true picks the "found"
 * wording and false the "lost" wording. With no user, the header and button keep the lost wording
 * and the explanation shows a generic try-again error. The button gets a new
 * LostCallazaKeyListener on every resume.
 */
package com.callaza.activities.settings;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import app.settings.ui.LostCallazaKeyListener;
import app.settings.ui.SettingsBaseActivity;
import app.focus.AppConfig;

import com.callaza.R;

public class LostCallazaKeyActivity extends SettingsBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lost_callaza_key_activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because this runs in onResume, the texts follow a lostKey change made while another
        // screen was in front.
        if (AppConfig.getInstance(this).hasUser()) {
            setHeaderText(AppConfig.getInstance(this).user.lostKey ?
                    getString(R.string.header_found_callaza_key) :
                    getString(R.string.header_lost_callaza_key));
        } else {
            setHeaderText(getString(R.string.header_lost_callaza_key));
        }

        TextView explenationText = findViewById(R.id.explanationText);
        if (AppConfig.getInstance(this).hasUser()) {
            explenationText.setText(AppConfig.getInstance(this).user.lostKey ?
                    getString(R.string.explanation_settings_lost_callaza_key_found) :
                    getString(R.string.explanation_settings_lost_callaza_key));
        } else {
            explenationText.setText(getString(R.string.error_something_went_wrong_try_again));
        }

        Button registerBtn = findViewById(R.id.confirmButton);
        if (AppConfig.getInstance(this).hasUser()) {
            registerBtn.setText(AppConfig.getInstance(this).user.lostKey ?
                    getString(R.string.lost_callaza_key_button_found) :
                    getString(R.string.lost_callaza_key_button));
        } else {
            registerBtn.setText(getString(R.string.lost_callaza_key_button));
        }
        registerBtn.setOnClickListener(new LostCallazaKeyListener(this));
    }
}
