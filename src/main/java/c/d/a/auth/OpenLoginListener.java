/*
 * Opens the login screen from the registration screen with a plain explicit intent; no flags are
 * set, so the registration screen stays on the back stack below it.
 */
package c.d.a.auth;

import android.content.Intent;
import android.view.View;

import com.callaza.activities.authentication.LoginActivity;
import com.callaza.activities.authentication.RegistrationActivity;

public final class OpenLoginListener implements View.OnClickListener {
    public final RegistrationActivity activity;

    public OpenLoginListener(RegistrationActivity registrationActivity) {
        this.activity = registrationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
    }
}
