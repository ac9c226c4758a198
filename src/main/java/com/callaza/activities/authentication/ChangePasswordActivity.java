/*
 * Shows a change-password form and, when AppConfig holds a signed-in UserSession, hands that
 * session and this activity to a SaveNewPasswordListener on the save button. A stored "User"
 * preference is checked first. If it is missing, a toast is shown and back navigation is
 * requested.
 */
package com.callaza.activities.authentication;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import c.d.a.auth.AuthBaseActivity;
import c.d.a.auth.SaveNewPasswordListener;
import app.network.UserSession;
import app.focus.AppConfig;
import app.focus.AppUtils;
import app.focus.PrefsStorage;

import com.callaza.R;

public class ChangePasswordActivity extends AuthBaseActivity {
    /**
     * Public, and bound from the layout in onCreate, so they are null before setContentView has
     * run.
     */
    public EditText currentPassword;
    public EditText newPassword;
    public EditText confirmPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        if (PrefsStorage.hasValue(this, "User") == false) {
            AppUtils.showToast(this, getResources().getString(R.string.error_no_user_account), Toast.LENGTH_SHORT);
            onBackPressed();
        }

        currentPassword = findViewById(R.id.current_password);
        newPassword = findViewById(R.id.new_password);
        confirmPassword = findViewById(R.id.confirm_password);

        // The AppConfig user is checked separately from the "User" preference, so the save button
        // can be left without a listener even when the preference exists.
        AppConfig appConfig = AppConfig.getInstance(this);
        UserSession user = appConfig.user;

        if (user != null) {
            Button btnSave = findViewById(R.id.btnChangePassword);
            btnSave.setOnClickListener(new SaveNewPasswordListener(this, user));
        }
    }
}
