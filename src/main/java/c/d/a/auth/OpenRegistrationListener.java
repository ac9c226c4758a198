/*
 * Opens the registration screen from the login screen with a plain explicit intent and no flags,
 * so back returns to login.
 */
package c.d.a.auth;

import android.content.Intent;
import android.view.View;

import com.callaza.activities.authentication.LoginActivity;
import com.callaza.activities.authentication.RegistrationActivity;

public final class OpenRegistrationListener implements View.OnClickListener {
    public final LoginActivity activity;

    public OpenRegistrationListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, RegistrationActivity.class));
    }
}
