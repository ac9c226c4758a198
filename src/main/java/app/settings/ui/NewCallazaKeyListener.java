/*
 * Registers a new app key for the logged-in user. It requires a password of at least eight
 * characters and a registration code of exactly twelve characters. It then sends the session's
 * email, the typed password and the new code as JSON in a request queued through VolleyManager,
 * with a spinner shown while it runs. NewKeyRegisteredListener and NewKeyErrorListener receive the
 * layout and spinner to deal with the outcome.
 */
package app.settings.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.focus.AppConfig;
import app.focus.AppUtils;
import app.network.JsonPayloadRequest;
import app.network.NewKeyErrorListener;
import app.network.NewKeyRegisteredListener;
import app.network.UserSession;
import app.network.VolleyManager;

import com.callaza.R;
import com.callaza.activities.settings.NewCallazaKeyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewCallazaKeyListener implements View.OnClickListener {
    public final NewCallazaKeyActivity activity;

    public NewCallazaKeyListener(NewCallazaKeyActivity newCallazaKeyActivity) {
        this.activity = newCallazaKeyActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        NewCallazaKeyActivity newCallazaKeyActivity = this.activity;
        EditText codeText = (EditText) newCallazaKeyActivity.findViewById(R.id.registration_code);
        EditText passwordText = (EditText) newCallazaKeyActivity.findViewById(R.id.password);
        // The checks run in order and stop at the first failure, so a short password is reported
        // before a wrong-length code.
        if (passwordText.getText().length() < 8) {
            AppUtils.showToast(newCallazaKeyActivity, newCallazaKeyActivity.getString(R.string.error_pw_must_be_8_characters_long), 1);
        } else if (codeText.length() != 12) {
            AppUtils.showToast(newCallazaKeyActivity, newCallazaKeyActivity.getString(R.string.error_registration_code_12_characters), 1);
        } else {
            UserSession userSession = AppConfig.getInstance(newCallazaKeyActivity).user;
            // With no session, nothing is sent and no message is shown.
            if (userSession != null) {
                // The email comes from the session, not from a field on this screen.
                String email = userSession.email;
                String password = passwordText.getText().toString();
                String registrationCode = codeText.getText().toString();
                RelativeLayout relativeLayout = (RelativeLayout) newCallazaKeyActivity.findViewById(R.id.layout);
                try {
                    ProgressBar progressBar = new ProgressBar(newCallazaKeyActivity, null, 16842874);
                    progressBar.setIndeterminate(true);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
                    layoutParams.addRule(13);
                    // The spinner is attached only when the layout exists; the request is still
                    // queued when it does not.
                    if (relativeLayout != null) {
                        relativeLayout.addView(progressBar, layoutParams);
                    }
                    JSONObject body = new JSONObject();
                    body.put("email", email);
                    body.put("password", password);
                    body.put("newRegistrationCode", registrationCode);
                    // Unlike the authorised requests in the lost-key listener, this request
                    // receives no activity argument, only the serialised JSON string.
                    VolleyManager.getInstance(newCallazaKeyActivity).addToRequestQueue(new JsonPayloadRequest(1, "https://api.example/api/v1/app-key/new", null, new NewKeyRegisteredListener(relativeLayout, progressBar, newCallazaKeyActivity), new NewKeyErrorListener(relativeLayout, progressBar, newCallazaKeyActivity), body.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
