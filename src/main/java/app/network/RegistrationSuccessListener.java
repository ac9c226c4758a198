/*
 * After a successful registration, removes the spinner, logs the reply, shows a success toast and
 * opens LoginActivity.
 */
package app.network;

import android.content.Intent;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.focus.AppUtils;

import com.android.volley.Response;
import com.callaza.R;
import com.callaza.activities.authentication.LoginActivity;

import org.json.JSONObject;

public final class RegistrationSuccessListener implements Response.Listener<JSONObject> {
    public final AppCompatActivity activity;
    public final RelativeLayout layout;
    public final ProgressBar progressBar;

    public RegistrationSuccessListener(RelativeLayout layout, ProgressBar progressBar, AppCompatActivity activity) {
        this.layout = layout;
        this.progressBar = progressBar;
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Remove progress bar
        if (null != layout) {
            // This step runs only when a layout was given; the toast and navigation happen either
            // way.
            layout.removeView(progressBar);
        }
        Log.i("UserAuthentication", "Response: " + response.toString());
        AppUtils.showToast(activity, activity.getString(R.string.toast_successfully_registered), Toast.LENGTH_LONG);

        // The current activity is not finished, so pressing back from the login screen returns to
        // this one.
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
