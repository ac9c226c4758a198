/*
 * Account page that shows the signed-in user's name and email and offers logout and
 * change-password buttons. Without a user in AppConfig it starts LoginActivity. Otherwise it reads
 * the "User" JSON from the default shared preferences, parses it with Gson into a UserSession, and
 * fills two rows through showInfoRow. The header and both buttons are set up on either path.
 */
package com.callaza.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.ui.LogoutListener;
import app.settings.ui.OpenChangePasswordListener;
import app.settings.ui.SettingsBaseActivity;
import app.network.UserSession;
import app.focus.AppConfig;
import com.google.gson.Gson;

import com.callaza.R;
import com.callaza.activities.authentication.LoginActivity;

public class AccountActivity extends SettingsBaseActivity {
    public String name;
    public String email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity);
        AppConfig appConfig = AppConfig.getInstance(this);
        if (!appConfig.hasUser()) {
            // startActivity does not finish this screen, so the header and button setup below
            // still runs.
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Gson jsonHelper = new Gson();
            String str = PreferenceManager.getDefaultSharedPreferences(this).getString("User", "");
            // An empty string is the default passed to getString, so a missing "User" entry skips
            // parsing and leaves the rows and the name and email fields unset.
            if (str != null && !str.equals("")) {
                UserSession user = jsonHelper.fromJson(str, UserSession.class);
                name = user.displayName;
                email = user.email;

                showInfoRow((LinearLayout)findViewById(R.id.name),
                        getString(R.string.name),
                        name);

                showInfoRow((LinearLayout)findViewById(R.id.email),
                        getString(R.string.email),
                        email);
            }
        }

        setHeaderText(getString(R.string.account));
        Button btnLogout = findViewById(R.id.btnLogOut);
        btnLogout.setOnClickListener(new LogoutListener(this));

        Button btnChangePassword = findViewById(R.id.btnChangePassword);
        btnChangePassword.setOnClickListener(new OpenChangePasswordListener(this));
    }

    /**
     * Each row layout must contain an infoName and an info text view: the title goes into the
     * first and the value into the second.
     */
    public final void showInfoRow(LinearLayout linearLayout, String textTitle, String textInfo) {
        TextView infoTitle = linearLayout.findViewById(R.id.infoName);
        TextView infoText = linearLayout.findViewById(R.id.info);

        infoTitle.setText(textTitle);
        infoText.setText(textInfo);
    }
}
