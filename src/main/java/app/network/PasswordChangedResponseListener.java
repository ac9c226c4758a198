package app.network;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callaza.R;

import org.json.JSONObject;

import app.core.focus.ToastHelper;
import app.shared.common.helpers.AppUtils;

/**
 * Keeps the email and plaintext password so the user is signed in again right after a successful
 * change.
 */
public final class PasswordChangedResponseListener implements c.a.b.q.b_2 {

    public final RelativeLayout layout;
    public final ProgressBar progressBar;
    public final b.b.c.e activity;
    public final String email;
    public final String password;

    public PasswordChangedResponseListener(RelativeLayout layout, ProgressBar progressBar, b.b.c.e activity, String email, String password) {
        this.layout = layout;
        this.progressBar = progressBar;
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public void a(Object o) {
        JSONObject response = (JSONObject) o;

        if (layout != null) { layout.removeView(progressBar); }

        // The toast is shown before sign-in starts; the response body is not read.
        ToastHelper.showToast(activity, this.activity.getString(R.string.toast_password_changed), Toast.LENGTH_SHORT);
        AppUtils.signInUser(activity, email, password, null);
    }

}
