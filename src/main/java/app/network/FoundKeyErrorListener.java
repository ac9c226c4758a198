/*
 * Removes the progress bar from its layout when a layout was given, then hands the error to the
 * shared handler. It logs under a different tag from the authentication listeners and needs an
 * AppCompatActivity.
 */
package app.network;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.shared.helpers.AppUtils;
import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class FoundKeyErrorListener implements Response.ErrorListener {

    public final RelativeLayout layout;
    public final ProgressBar progressBar;
    public final AppCompatActivity activity;

    public FoundKeyErrorListener(RelativeLayout layout, ProgressBar progressBar, AppCompatActivity activity) {
        this.layout = layout;
        this.progressBar = progressBar;
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // With a null layout the bar is left as it is.
        if (layout != null) { layout.removeView(progressBar); }

        AppUtils.handleErrorResponse("LostFennickKey", activity, error);
    }

}
