/*
 * Removes the progress bar from its layout when one was given and hands the error to the shared
 * handler. It accepts any Activity and logs under the same tag as FoundKeyErrorListener.
 */
package app.network;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.shared.helpers.AppUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class NewKeyErrorListener implements Response.ErrorListener {

    public final RelativeLayout layout;
    public final ProgressBar progressBar;
    public final Activity activity;

    public NewKeyErrorListener(RelativeLayout layout, ProgressBar progressBar, Activity activity) {
        this.layout = layout;
        this.progressBar = progressBar;
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null layout skips the removal.
        if (layout != null) { layout.removeView(progressBar); }

        AppUtils.handleErrorResponse("LostFennickKey", activity, error);
    }

}
