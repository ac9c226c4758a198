/*
 * Handles a failed login. It hides and removes the progress bar, logs the error, then reads the
 * server's error body as UTF-8. If that body is JSON whose "msg" equals "Key not registered yet",
 * ignoring case, the user goes to RegistrationCodeActivity with the email and password they
 * entered. Any other message is shown as a long toast. A missing body, or one that is not JSON
 * with a "msg", gives a generic retry message.
 */
package app.network;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callaza.R;
import com.callaza.activities.authentication.RegistrationCodeActivity;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import app.focus.AppUtils;
import com.android.volley.NetworkResponse;
import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class LoginErrorListener2 implements Response.ErrorListener {

    public final ProgressBar progressBar;
    public final RelativeLayout layout;
    public final AppCompatActivity activity;
    public final String email;
    public final String password;

    public LoginErrorListener2(ProgressBar progressBar, RelativeLayout layout, AppCompatActivity activity, String email, String password) {
        this.progressBar = progressBar;
        this.layout = layout;
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // progressBar must be non-null here, unlike layout, which may be null.
        progressBar.setVisibility(View.INVISIBLE);
        if (layout != null) { layout.removeView(progressBar); }

        Log.i("UserAuthentication", "Error response: " + error.getLocalizedMessage());

        String errorResponse;
        String msg;

        // A response with null data takes the same generic path as no response at all.
        NetworkResponse networkResponse = error.networkResponse;
        // With no response or no body bytes, the user is told that something went wrong.
        if (networkResponse != null && networkResponse.data != null) {
            errorResponse = new String(error.networkResponse.data, StandardCharsets.UTF_8);
            Log.i("UserAuthentication", "Parsed body of response:\n\n" + errorResponse);

            try {
                // Example: {"msg":"Wrong password"} shows "Wrong password". A plain-text body, or
                // JSON without "msg", throws and falls to the generic toast.
                msg = new JSONObject(errorResponse).getString("msg");

                // Compared ignoring case, so "KEY NOT REGISTERED YET" also matches.
                if (msg.equalsIgnoreCase("Key not registered yet")) {
                    // Make the user go to RegistrationCodeActivity
                    Intent intent = new Intent(activity, RegistrationCodeActivity.class);
                    // The credentials travel as the extras "user_email" and "user_pass", so the
                    // next screen receives them without asking again.
                    intent.putExtra("user_email", this.email);
                    intent.putExtra("user_pass", this.password);

                    activity.startActivity(intent);
                } else {
                    AppUtils.showToast(activity, msg, Toast.LENGTH_LONG);
                }
            } catch (JSONException e) {
                // The error body has no readable message
                AppUtils.showToast(activity,
                        this.activity.getString(R.string.error_something_went_wrong_try_again),
                        Toast.LENGTH_LONG
                );
            }
        } else {
            AppUtils.showToast(activity,
                    this.activity.getString(R.string.error_something_went_wrong_try_again),
                    Toast.LENGTH_LONG
            );
        }
    }

}
