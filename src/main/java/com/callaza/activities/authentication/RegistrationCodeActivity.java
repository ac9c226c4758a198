/*
 * Screen asking for a registration code. It takes "user_email" and "user_pass" from the launching
 * intent and passes them, with this activity, to a RegisterKeyListener on the continue button.
 */
package com.callaza.activities.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import c.d.a.auth.AuthBaseActivity;
import c.d.a.auth.RegisterKeyListener;

import com.callaza.R;

public class RegistrationCodeActivity extends AuthBaseActivity {
    public EditText registrationCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_code);

        Intent intent = getIntent();
        // getStringExtra returns null for an absent extra, so the listener can receive null for
        // either value.
        String userEmail = intent.getStringExtra("user_email");
        String userPass = intent.getStringExtra("user_pass");

        registrationCode = findViewById(R.id.registration_code);
        Button btnLogin = findViewById(R.id.btnContinue);

        btnLogin.setOnClickListener(new RegisterKeyListener(this, userEmail, userPass));
    }
}
