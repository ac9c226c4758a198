/*
 * Inflates the new-key layout and sets its header, with all setup done once in onCreate. Unlike
 * the lost-key screen, nothing here is refreshed on resume.
 */
package com.callaza.activities.settings;

import android.os.Bundle;
import android.widget.Button;

import app.settings.ui.NewCallazaKeyListener;
import app.settings.ui.SettingsBaseActivity;

import com.callaza.R;

/**
 * Screen whose only action is the register button, which is wired to NewCallazaKeyListener.
 */
public class NewCallazaKeyActivity extends SettingsBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_callaza_key_activity);

        setHeaderText(getString(R.string.header_new_callaza_key));

        Button registerBtn = findViewById(R.id.registerNewKeyBtn);
        registerBtn.setOnClickListener(new NewCallazaKeyListener(this));
    }
}
