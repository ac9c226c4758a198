/*
 * Handles a login reply. It parses a token and user from the JSON and builds a UserSession with
 * the email typed at login. It stores the session in AppConfig and preferences, then restarts the
 * app at MainActivity. Only when parsing fails does it fall back to the reply's "msg", or to a
 * generic message.
 */
package app.network;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callaza.R;
import com.callaza.activities.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.focus.AppConfig;
import app.focus.PrefsStorage;
import app.focus.AppUtils;
import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.Response;

public final class LoginResponseListener implements Response.Listener {

    public final RelativeLayout layout;
    public final ProgressBar progressBar;
    public final AppCompatActivity activity;
    public final String email;

    public LoginResponseListener(ProgressBar progressBar, RelativeLayout layout, String email, AppCompatActivity activity) {
        this.progressBar = progressBar;
        this.layout = layout;
        this.email = email;
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        JSONObject response = (JSONObject) o;

        // progressBar must be non-null; layout may be null.
        progressBar.setVisibility(View.INVISIBLE);
        if (layout != null) { layout.removeView(progressBar); }

        Log.i("UserAuthentication", "Response: " + response.toString());

        // Every field is read before any state changes. A reply missing "token", "user",
        // "display_name" or "ID" therefore leaves the stored session as it was.
        try {
            String token = response.getString("token");
            JSONObject user = response.getJSONObject("user");
            String username = user.getString("display_name");

            // Example: {"token":"t","user":{"display_name":"user1","ID":7}} gives a session named
            // user1 with id 7 and token t. lostKey starts false.
            UserSession userSession = new UserSession(username, email, token, user.getInt("ID"));

            AppUtils.showToast(activity, this.activity.getString(R.string.toast_login_successful), Toast.LENGTH_SHORT);

            AppConfig.getInstance(activity).user = userSession;
            PrefsStorage.saveUser(activity, userSession);

            // Clear the task and go to main
            Intent intent = new Intent(activity, MainActivity.class);
            // Starting from the application context needs NEW_TASK. CLEAR_TASK removes the login
            // screens, so Back does not return to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.getApplicationContext().startActivity(intent);
        } catch (JSONException e1) {
            // No session in the response: show the server's message if there is one
            String msg;
            try {
                // get(...).toString() also shows values that are not strings, so {"msg":5} shows
                // "5".
                msg = response.get("msg").toString();
                AppUtils.showToast(activity, msg, Toast.LENGTH_LONG);
            } catch (JSONException e2) {
                AppUtils.showToast(
                        activity,
                        this.activity.getString(R.string.error_something_went_wrong_try_again),
                        Toast.LENGTH_LONG
                );
            }
        }
    }

}
