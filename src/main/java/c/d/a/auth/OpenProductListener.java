/*
 * Opens the product page for the app key from the registration screen, through AppUtils.openUrl;
 * no state in the app changes.
 */
package c.d.a.auth;

import android.view.View;

import app.focus.AppUtils;

import com.callaza.activities.authentication.RegistrationActivity;

public final class OpenProductListener implements View.OnClickListener {
    public final RegistrationActivity activity;

    public OpenProductListener(RegistrationActivity registrationActivity) {
        this.activity = registrationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AppUtils.openUrl(this.activity, "https://shop.example/product/app-key/");
    }
}
