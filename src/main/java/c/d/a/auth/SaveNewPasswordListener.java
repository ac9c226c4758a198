/*
 * Changes the logged-in user's password. It checks the three password fields in a fixed order and
 * shows a toast for the first problem. It then sends the session email with the old and new
 * passwords as JSON in a PATCH to the user's own resource, shown with a centred spinner.
 * PasswordChangedResponseListener receives the email and new password along with the layout and
 * spinner, and AuthErrorListener handles failures.
 */
package c.d.a.auth;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.focus.AppUtils;
import app.network.AuthErrorListener;
import app.network.PasswordChangeRequest;
import app.network.PasswordChangedResponseListener;
import app.network.UserSession;
import app.network.VolleyManager;

import com.android.volley.Request;
import com.callaza.R;
import com.callaza.activities.authentication.ChangePasswordActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class SaveNewPasswordListener implements View.OnClickListener {
    public final ChangePasswordActivity activity;
    /**
     * The session is given at construction, and its email and id are read at the start of every
     * click, before any field check, so it has to be non-null.
     */
    public final UserSession userSession;

    public SaveNewPasswordListener(ChangePasswordActivity changePasswordActivity, UserSession userSession) {
        this.activity = changePasswordActivity;
        this.userSession = userSession;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ChangePasswordActivity changePasswordActivity = this.activity;
        String email = userSession.email;
        int userId = userSession.id;
        // Check order: current password empty, then shorter than 8, then new empty, confirmation
        // empty, new shorter than 8, and last the two new values differing. For example, new
        // "abcdefgh" with confirmation "abcdefgX" passes the length checks and fails only on the
        // mismatch.
        if (changePasswordActivity.currentPassword.getText().length() == 0) {
            AppUtils.showToast(changePasswordActivity, changePasswordActivity.getString(R.string.error_fill_current_pw), Toast.LENGTH_SHORT);
        } else if (changePasswordActivity.currentPassword.getText().length() < 8) {
            AppUtils.showToast(changePasswordActivity, changePasswordActivity.getString(R.string.error_current_pw_must_be_8_characters_long), Toast.LENGTH_SHORT);
        } else if (changePasswordActivity.newPassword.getText().length() == 0) {
            AppUtils.showToast(changePasswordActivity, changePasswordActivity.getString(R.string.error_fill_new_pw), Toast.LENGTH_SHORT);
        } else if (changePasswordActivity.confirmPassword.getText().length() == 0) {
            AppUtils.showToast(changePasswordActivity, changePasswordActivity.getString(R.string.error_confirm_new_password), Toast.LENGTH_SHORT);
        } else if (changePasswordActivity.newPassword.getText().length() < 8) {
            AppUtils.showToast(changePasswordActivity, changePasswordActivity.getString(R.string.error_new_pw_must_be_8_characters_long), Toast.LENGTH_SHORT);
        } else if (!changePasswordActivity.newPassword.getText().toString().equals(changePasswordActivity.confirmPassword.getText().toString())) {
            AppUtils.showToast(changePasswordActivity, changePasswordActivity.getString(R.string.error_pw_mismatch), Toast.LENGTH_SHORT);
        } else {
            // Only the current and new values go into the body; the confirmation is used solely
            // for the match check.
            String oldPassword = changePasswordActivity.currentPassword.getText().toString();
            String newPassword = changePasswordActivity.newPassword.getText().toString();
            RelativeLayout relativeLayout = (RelativeLayout) changePasswordActivity.findViewById(R.id.layout);
            try {
                ProgressBar progressBar = new ProgressBar(changePasswordActivity, null, android.R.attr.progressBarStyleLarge);
                progressBar.setIndeterminate(true);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The spinner is attached only if the layout is found; the request is queued
                // either way.
                if (relativeLayout != null) {
                    relativeLayout.addView(progressBar, layoutParams);
                }
                JSONObject body = new JSONObject();
                body.put("email", email);
                body.put("oldPassword", oldPassword);
                body.put("newPassword", newPassword);
                // The user id is the last path segment; for example, id 42 targets the user
                // resource ending in /42.
                VolleyManager.getInstance(changePasswordActivity).addToRequestQueue(new PasswordChangeRequest(Request.Method.PATCH, "https://api.example/api/v1/user/" + userId, null, new PasswordChangedResponseListener(relativeLayout, progressBar, changePasswordActivity, email, newPassword), new AuthErrorListener(relativeLayout, progressBar, changePasswordActivity), body.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
