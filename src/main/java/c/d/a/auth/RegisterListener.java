/*
 * Validates the registration form and sends a request to create a user account. Fields are checked
 * in a fixed order, and the first failure shows its own toast. Only when all checks pass are the
 * name, email, password and code sent as JSON through VolleyManager, with a centred spinner on the
 * layout. RegistrationSuccessListener and RegistrationErrorListener receive the layout and spinner
 * for the outcome.
 */
package c.d.a.auth;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.focus.AppUtils;
import app.network.JsonBodyRequest;
import app.network.RegistrationErrorListener;
import app.network.RegistrationSuccessListener;
import app.network.VolleyManager;

import com.callaza.R;
import com.callaza.activities.authentication.RegistrationActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegisterListener implements View.OnClickListener {
    public final RegistrationActivity activity;

    public RegisterListener(RegistrationActivity registrationActivity) {
        this.activity = registrationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RegistrationActivity registrationActivity = this.activity;
        // The order is: email format, password length of at least 8, non-empty name, then a code
        // of exactly 12. For example, a valid email with a 6-character password reports the
        // password even if the name and code are also empty.
        if (!AppUtils.isValidEmail(registrationActivity.email.getText())) {
            AppUtils.showToast(registrationActivity, registrationActivity.getString(R.string.error_invalid_email), 0);
        } else if (registrationActivity.password.getText().length() < 8) {
            AppUtils.showToast(registrationActivity, registrationActivity.getString(R.string.error_pw_must_be_8_characters_long), 0);
        } else if (registrationActivity.name.getText().length() == 0) {
            AppUtils.showToast(registrationActivity, registrationActivity.getString(R.string.error_fill_in_name), 0);
        } else if (registrationActivity.registrationCode.getText().length() != 12) {
            AppUtils.showToast(registrationActivity, registrationActivity.getString(R.string.error_registration_code_12_characters), 0);
        } else {
            // The values are read after validation, so the strings sent are the ones that passed.
            String name = registrationActivity.name.getText().toString();
            String email = registrationActivity.email.getText().toString();
            String password = registrationActivity.password.getText().toString();
            String registrationCode = registrationActivity.registrationCode.getText().toString();
            RelativeLayout relativeLayout = (RelativeLayout) registrationActivity.findViewById(R.id.layout);
            try {
                ProgressBar progressBar = new ProgressBar(registrationActivity, null, 16842874);
                progressBar.setIndeterminate(true);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
                layoutParams.addRule(13);
                // The spinner is attached only when the layout exists; the request is queued
                // either way.
                if (relativeLayout != null) {
                    relativeLayout.addView(progressBar, layoutParams);
                }
                JSONObject body = new JSONObject();
                body.put("name", name);
                body.put("email", email);
                body.put("password", password);
                body.put("registrationCode", registrationCode);
                // The body is passed as a string, and this request class is not given the
                // activity.
                VolleyManager.getInstance(registrationActivity).addToRequestQueue(new JsonBodyRequest(1, "https://api.example/api/v1/user", null, new RegistrationSuccessListener(relativeLayout, progressBar, registrationActivity), new RegistrationErrorListener(relativeLayout, progressBar, registrationActivity), body.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
