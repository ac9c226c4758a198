/*
 * Error side of registration. It takes the same layout, spinner and activity as
 * RegistrationSuccessListener and undoes the spinner the same way.
 */
package app.network;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.shared.helpers.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Failure side of registration: removes the spinner and leaves messaging to AppUtils under the
 * "UserAuthentication" tag.
 */
public final class RegistrationErrorListener implements Response.ErrorListener {
    public final AppCompatActivity activity;
    public final RelativeLayout layout;
    public final ProgressBar progressBar;

    public RegistrationErrorListener(RelativeLayout layout, ProgressBar progressBar, AppCompatActivity activity) {
        this.layout = layout;
        this.progressBar = progressBar;
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null layout means no spinner was added; the error is still passed on.
        if (null != layout) {
            layout.removeView(progressBar);
        }
        AppUtils.handleErrorResponse("UserAuthentication", activity, error);
    }
}
