/*
 * Login screen that binds the email and password fields and gives each clickable view a listener
 * built with this activity: forgot-password, login, and the link to registration. Back presses are
 * swallowed here.
 */
package com.callaza.activities.authentication;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import c.d.a.auth.AuthBaseActivity;
import c.d.a.auth.ForgotPasswordListener;
import c.d.a.auth.LoginListener;
import c.d.a.auth.OpenRegistrationListener;

import com.callaza.R;

public class LoginActivity extends AuthBaseActivity {

    public EditText email;
    public EditText password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        TextView forgot_password = findViewById(R.id.forgot_password);
        forgot_password.setOnClickListener(new ForgotPasswordListener(this));

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        Button btnLogin = findViewById(R.id.btnLogin);
        TextView btnLinkToRegister = findViewById(R.id.btnLinkToRegisterScreen);

        btnLogin.setOnClickListener(new LoginListener(this));
        btnLinkToRegister.setOnClickListener(new OpenRegistrationListener(this));
    }

    /**
     * Empty override: back is never passed to the superclass, so the back button does not finish
     * this screen.
     */
    @Override
    public void onBackPressed() { }
}
