/*
 * After a successful login response, removes the spinner, logs the whole reply, and signs in with
 * the credentials captured when the listener was built.
 */
package app.network;

import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.shared.helpers.AppUtils;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Holds the entered email and password until the response arrives. Success here leads straight
 * into AppUtils.signInUser with those credentials.
 */
public final class LoginSuccessListener implements Response.Listener<JSONObject> {
    public final AppCompatActivity activity;
    public final RelativeLayout layout;
    public final ProgressBar progressBar;
    public final String email;
    public final String password;

    public LoginSuccessListener(RelativeLayout layout, ProgressBar progressBar, AppCompatActivity activity, String email, String password) {
        this.layout = layout;
        this.progressBar = progressBar;
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Remove progress bar
        if (null != layout) layout.removeView(progressBar);

        Log.i("UserAuthentication", "Response: " + response.toString());
        // The email and password are the values passed to the constructor, not values read from
        // the response.
        AppUtils.signInUser(activity, email, password, null);
    }
}
