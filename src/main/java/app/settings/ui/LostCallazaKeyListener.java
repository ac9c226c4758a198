/*
 * Submits a lost-key request carrying the user's password. It first checks that the password has
 * at least eight characters and that a user session exists. It then shows a centred spinner and
 * queues one of two requests through VolleyManager: a PATCH to the user's own key resource when
 * the session already marks the key lost, otherwise a POST that creates a report. The layout and
 * spinner are handed to the response and error listeners chosen for that branch.
 */
package app.settings.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.focus.AppConfig;
import app.focus.AppUtils;
import app.network.ActivityAuthorizedRequest;
import app.network.AuthenticatedJsonRequest;
import app.network.FoundKeyErrorListener;
import app.network.FoundKeyResponseListener;
import app.network.LostKeyErrorListener;
import app.network.LostKeyListener;
import app.network.UserSession;
import app.network.VolleyManager;

import com.android.volley.Request;

import com.callaza.R;
import com.callaza.activities.settings.LostCallazaKeyActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class LostCallazaKeyListener implements View.OnClickListener {
    public final LostCallazaKeyActivity activity;

    public LostCallazaKeyListener(LostCallazaKeyActivity lostCallazaKeyActivity) {
        this.activity = lostCallazaKeyActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LostCallazaKeyActivity lostCallazaKeyActivity = this.activity;
        EditText passwordText = (EditText) lostCallazaKeyActivity.findViewById(R.id.password);
        // The length check counts characters; for example, a 7-character password stops here with
        // a long toast and no request is sent.
        if (passwordText.getText().length() < 8) {
            AppUtils.showToast(lostCallazaKeyActivity, lostCallazaKeyActivity.getString(R.string.error_pw_must_be_8_characters_long), Toast.LENGTH_LONG);
            return;
        }
        UserSession userSession = AppConfig.getInstance(lostCallazaKeyActivity).user;
        // Without a logged-in session nothing is sent, and the user sees a not-logged-in toast.
        if (userSession == null) {
            AppUtils.showToast(lostCallazaKeyActivity.getApplicationContext(), lostCallazaKeyActivity.getString(R.string.error_not_logged_in), Toast.LENGTH_SHORT);
            return;
        }
        // Only the session's lostKey flag picks the branch; both branches send the same body, a
        // single password field, and differ in HTTP method, path, request class and listener
        // classes.
        if (AppConfig.getInstance(lostCallazaKeyActivity).user.lostKey) {
            // The key was already reported lost: update the existing report
            String password = passwordText.getText().toString();
            // The user id becomes the final path segment; for example, id 42 targets the key
            // resource ending in /42.
            int userId = userSession.id;
            RelativeLayout relativeLayout = (RelativeLayout) lostCallazaKeyActivity.findViewById(R.id.layout);
            try {
                ProgressBar progressBar = new ProgressBar(lostCallazaKeyActivity, null, android.R.attr.progressBarStyleLarge);
                progressBar.setIndeterminate(true);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The spinner is attached only when the layout is found; the request is queued
                // either way, and the listeners receive the layout even if it is null.
                if (relativeLayout != null) {
                    relativeLayout.addView(progressBar, layoutParams);
                }
                JSONObject body = new JSONObject();
                body.put("password", password);
                // ActivityAuthorizedRequest is given the activity as well as the JSON string, and
                // the activity is also passed to both listeners.
                VolleyManager.getInstance(lostCallazaKeyActivity).addToRequestQueue(new ActivityAuthorizedRequest(Request.Method.PATCH, "https://api.example/api/v1/app-key/" + userId, null, new FoundKeyResponseListener(relativeLayout, progressBar, lostCallazaKeyActivity), new FoundKeyErrorListener(relativeLayout, progressBar, lostCallazaKeyActivity), lostCallazaKeyActivity, body.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // New report: no user id goes into the path, and the request is a POST through
            // AuthenticatedJsonRequest.
            String password = passwordText.getText().toString();
            RelativeLayout relativeLayout = (RelativeLayout) lostCallazaKeyActivity.findViewById(R.id.layout);
            try {
                ProgressBar progressBar = new ProgressBar(lostCallazaKeyActivity, null, android.R.attr.progressBarStyleLarge);
                progressBar.setIndeterminate(true);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                if (relativeLayout != null) {
                    relativeLayout.addView(progressBar, layoutParams);
                }
                JSONObject body = new JSONObject();
                body.put("password", password);
                VolleyManager.getInstance(lostCallazaKeyActivity).addToRequestQueue(new AuthenticatedJsonRequest(Request.Method.POST, "https://api.example/api/v1/app-key", null, new LostKeyListener(relativeLayout, progressBar, lostCallazaKeyActivity), new LostKeyErrorListener(relativeLayout, progressBar, lostCallazaKeyActivity), lostCallazaKeyActivity, body.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
