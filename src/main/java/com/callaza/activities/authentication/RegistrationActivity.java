/*
 * Registration screen that binds the name, email, password and registration-code fields and
 * attaches three listeners, each built with this activity: register, switch to login, and open the
 * product link. No input is read in this class; the public fields exist only after setContentView
 * has inflated the layout.
 */
package com.callaza.activities.authentication;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import c.d.a.auth.AuthBaseActivity;
import c.d.a.auth.OpenLoginListener;
import c.d.a.auth.OpenProductListener;
import c.d.a.auth.RegisterListener;

import com.callaza.R;

public class RegistrationActivity extends AuthBaseActivity {

    public EditText name;
    public EditText email;
    public EditText password;

    public EditText registrationCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        registrationCode = findViewById(R.id.registration_code);
        Button btnRegister = findViewById(R.id.btnRegister);
        TextView btnLinkToLogin = findViewById(R.id.btnLinkToLoginScreen);
        TextView btnLinkToBuyCallaZa = findViewById(R.id.btnLinkToBuyCallaza);

        // Each listener receives this activity, which is how it can reach the fields bound above.
        btnRegister.setOnClickListener(new RegisterListener(this));
        btnLinkToLogin.setOnClickListener(new OpenLoginListener(this));
        btnLinkToBuyCallaZa.setOnClickListener(new OpenProductListener(this));
    }
}
