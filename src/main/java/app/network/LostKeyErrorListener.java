package app.network;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.shared.helpers.AppUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error side of the lost-key request: removes the spinner and lets AppUtils handle the error
 * under the "LostKey" tag.
 */
public final class LostKeyErrorListener implements Response.ErrorListener {
    public final AppCompatActivity activity;
    public final RelativeLayout layout;
    public final ProgressBar progressBar;

    public LostKeyErrorListener(RelativeLayout layout, ProgressBar progressBar, AppCompatActivity activity) {
        this.layout = layout;
        this.progressBar = progressBar;
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null layout skips spinner removal.
        if (null != layout) layout.removeView(progressBar);
        AppUtils.handleErrorResponse("LostKey", activity, error);
    }
}
