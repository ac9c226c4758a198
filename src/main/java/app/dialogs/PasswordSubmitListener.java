/*
 * Validates the typed password and sends it with the user id to the server's password-check
 * endpoint. The request goes through the shared Volley queue. Its success and error listeners
 * receive the layout, the spinner and the activity to handle the outcome. This listener does not
 * dismiss the dialog itself.
 */
package app.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.focus.AppConfig;
import app.focus.AppUtils;
import app.network.AuthFragmentErrorListener;
import app.network.JsonTextRequest;
import app.network.OpenSettingsResponseListener;
import app.network.VolleyManager;

import com.android.volley.Request;

import com.callaza.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class PasswordSubmitListener implements View.OnClickListener {

    // ------------- [Fields and Constructor]

    /**
     * Parent password dialog.
     */
    public final PasswordDialog dialog;

    public final EditText passwordInput;

    public final androidx.fragment.app.FragmentActivity activity;


    public final RelativeLayout layout;


    /**
     * Constructor
     * @param parent Parent password dialog.
     */
    public PasswordSubmitListener(PasswordDialog parent, EditText passwordInputField, androidx.fragment.app.FragmentActivity activity, RelativeLayout layout) {
        dialog = parent;
        this.passwordInput = passwordInputField;
        this.activity = activity;
        this.layout = layout;
    }


    // ------------- [Click Listener Methods]

    /**
     * Sends the entered password to the server to be checked.
     * @param viewClicked The view that was clicked.
     */
    @Override
    public final void onClick(View viewClicked) {
        // Length counts characters. Seven characters show the toast and send nothing, while eight
        // or more go on to the request.
        if (passwordInput.getText().length() < 8) {
            AppUtils.showToast(activity, activity.getString(R.string.error_pw_must_be_8_characters_long),
                    Toast.LENGTH_SHORT);
        }
        else {
            String userPassword = passwordInput.getText().toString();

            // Password is long enough, check it with the server
            int userId = AppConfig.getInstance(dialog.getContext()).user.id;

            // The try exists for the JSONException declared by JSONObject.put; if it is thrown,
            // the trace is printed and no request is sent.
            try {
                ProgressBar mProgress;
                mProgress = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
                mProgress.setIndeterminate(true);

                // A fixed 100 by 100 pixel spinner centred in the given layout while the request
                // is pending.
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(100, 100);
                rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                // With a null layout the spinner is never shown, but the request still goes out.
                if (layout != null) {
                    layout.addView(mProgress, rlParams);
                }

                // The body is a JSON object holding userId and the typed password as entered.
                JSONObject postdata = new JSONObject();
                postdata.put("userId", userId);
                postdata.put("password", userPassword);
                String requestBody = postdata.toString();

                String checkPassword = "https://api.launcher.example/api/v1/user/password-check";

                // Both listeners get the layout and the spinner so the result handlers can act on
                // them.
                JsonTextRequest request = new JsonTextRequest(Request.Method.POST, checkPassword, null,
                        new OpenSettingsResponseListener(layout, mProgress, activity),
                        new AuthFragmentErrorListener(layout, mProgress, activity),
                        requestBody
                );

                // Queued asynchronously; onClick returns at once and the result arrives on the
                // response or error listener.
                VolleyManager.getInstance(activity).addToRequestQueue(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
