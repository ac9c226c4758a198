/*
 * After the server confirms a password change it removes the progress bar, shows a short toast and
 * signs the user in again with the email and password it was given. Two different AppUtils classes
 * are used: the one in app.focus for the toast and the one in app.shared.helpers for the sign-in.
 */
package app.network;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callaza.R;

import org.json.JSONObject;

import app.shared.helpers.AppUtils;
import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.Response;

public final class PasswordChangedResponseListener implements Response.Listener {

    public final RelativeLayout layout;
    public final ProgressBar progressBar;
    public final AppCompatActivity activity;
    public final String email;
    public final String password;

    public PasswordChangedResponseListener(RelativeLayout layout, ProgressBar progressBar, AppCompatActivity activity, String email, String password) {
        this.layout = layout;
        this.progressBar = progressBar;
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;

        if (layout != null) { layout.removeView(progressBar); }

        app.focus.AppUtils.showToast(activity, this.activity.getString(R.string.toast_password_changed), Toast.LENGTH_SHORT);
        // The reply body is not read, and sign-in uses only the credentials stored at
        // construction, with null as the last argument.
        AppUtils.signInUser(activity, email, password, null);
    }

}
