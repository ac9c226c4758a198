/*
 * Sends the user from the login screen to the web page for resetting a lost password, through
 * AppUtils.openUrl.
 */
package c.d.a.auth;

import android.view.View;

import app.focus.AppUtils;

import com.callaza.activities.authentication.LoginActivity;

public final class ForgotPasswordListener implements View.OnClickListener {
    public final LoginActivity activity;

    public ForgotPasswordListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AppUtils.openUrl(this.activity, "https://shop.example/my-account/lost-password/");
    }
}
