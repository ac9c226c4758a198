/*
 * Validates the login form; when both fields pass, it hands the email, password and layout to the
 * shared sign-in helper.
 */
package c.d.a.auth;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.focus.AppUtils;

import com.callaza.R;
import com.callaza.activities.authentication.LoginActivity;

public final class LoginListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LoginActivity loginActivity = this.activity;
        String email = loginActivity.email.getText().toString();
        String password = loginActivity.password.getText().toString();
        // The form passes only with a valid email and a password of eight or more characters; "<=
        // 7" is the same bound as "< 8".
        if (!AppUtils.isValidEmail(email) || password.length() <= 7) {
            // When both checks fail, the password message wins; for example, a bad email with a
            // 5-character password shows only the length error.
            if (password.length() < 8) {
                AppUtils.showToast(loginActivity, loginActivity.getString(R.string.error_pw_must_be_8_characters_long), Toast.LENGTH_SHORT);
            } else {
                AppUtils.showToast(loginActivity, loginActivity.getString(R.string.error_invalid_email), Toast.LENGTH_SHORT);
            }
        } else {
            // The fully qualified name calls a different AppUtils from the imported one used for
            // validation.
            app.shared.helpers.AppUtils.signInUser(loginActivity, email, password, (RelativeLayout) loginActivity.findViewById(R.id.layout));
        }
    }
}
