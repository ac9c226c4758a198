/*
 * Registers an app key using an email and password captured when the listener was built, together
 * with the code typed on the current screen. After checking that the code has 12 characters, it
 * shows a spinner and queues a JSON request through VolleyManager. Success goes to
 * LoginSuccessListener, which also receives the email and password, and failures go to
 * LoginErrorListener.
 */
package c.d.a.auth;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.focus.AppUtils;
import app.network.JsonBodyRequest2;
import app.network.LoginErrorListener;
import app.network.LoginSuccessListener;
import app.network.VolleyManager;

import com.callaza.R;
import com.callaza.activities.authentication.RegistrationCodeActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterKeyListener implements View.OnClickListener {
    public final RegistrationCodeActivity activity;
    /**
     * Fixed at construction, so these values cannot change after the listener is set, and this
     * class does not check them.
     */
    public final String email;
    public final String password;

    public RegisterKeyListener(RegistrationCodeActivity registrationCodeActivity, String email, String password) {
        this.activity = registrationCodeActivity;
        this.email = email;
        this.password = password;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RegistrationCodeActivity registrationCodeActivity = this.activity;
        String email = this.email;
        String password = this.password;
        // Only the code length is checked; for example, an 11-character code shows a toast and
        // ends the click.
        if (registrationCodeActivity.registrationCode.getText().length() != 12) {
            AppUtils.showToast(registrationCodeActivity, registrationCodeActivity.getString(R.string.error_registration_code_12_characters), 0);
            return;
        }
        String registrationCode = registrationCodeActivity.registrationCode.getText().toString();
        RelativeLayout relativeLayout = (RelativeLayout) registrationCodeActivity.findViewById(R.id.layout);
        try {
            ProgressBar progressBar = new ProgressBar(registrationCodeActivity, null, 16842874);
            progressBar.setIndeterminate(true);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
            layoutParams.addRule(13);
            // The spinner is added only when the layout is found; the request is queued either
            // way.
            if (relativeLayout != null) {
                relativeLayout.addView(progressBar, layoutParams);
            }
            JSONObject body = new JSONObject();
            // The body carries the stored email and password with the typed code under
            // "registrationCode".
            body.put("email", email);
            body.put("password", password);
            body.put("registrationCode", registrationCode);
            VolleyManager.getInstance(registrationCodeActivity).addToRequestQueue(new JsonBodyRequest2(1, "https://api.example/api/v1/user/register-key", null, new LoginSuccessListener(relativeLayout, progressBar, registrationCodeActivity, email, password), new LoginErrorListener(relativeLayout, progressBar, registrationCodeActivity), body.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
