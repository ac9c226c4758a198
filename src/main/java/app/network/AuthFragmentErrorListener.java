/*
 * Handles a failed authentication request started from a FragmentActivity. It removes the progress
 * bar from its layout when a layout exists, then hands the error to the shared handler under the
 * log tag "UserAuthentication".
 */
package app.network;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.shared.helpers.AppUtils;
import androidx.fragment.app.FragmentActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class AuthFragmentErrorListener implements Response.ErrorListener {

    public final RelativeLayout layout;
    public final ProgressBar progressBar;
    public final FragmentActivity activity;

    public AuthFragmentErrorListener(RelativeLayout layout, ProgressBar progressBar, FragmentActivity activity) {
        this.layout = layout;
        this.progressBar = progressBar;
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Callers without a layout may pass null, and the bar then stays in place.
        if (layout != null) { layout.removeView(progressBar); }

        AppUtils.handleErrorResponse("UserAuthentication", activity, error);
    }

}
