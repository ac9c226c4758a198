/*
 * On a successful reply it removes the progress bar and opens SettingsActivity. The reply's
 * content is not inspected, so any successful reply opens the screen. The intent is built from the
 * application context but started from the activity, so no task flag is needed.
 */
package app.network;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.callaza.activities.settings.SettingsActivity;

import org.json.JSONObject;
import androidx.fragment.app.FragmentActivity;
import com.android.volley.Response;

public final class OpenSettingsResponseListener implements Response.Listener {

    public final RelativeLayout layout;
    public final ProgressBar progressBar;
    public final FragmentActivity activity;

    public OpenSettingsResponseListener(RelativeLayout layout, ProgressBar progressBar, FragmentActivity activity) {
        this.layout = layout;
        this.progressBar = progressBar;
        this.activity = activity;
    }

    @Override
    public void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;

        // Removing the bar from the layout means it is gone when the user comes back from
        // settings.
        if (layout != null) { layout.removeView(progressBar); }

        // Everything ok. Open settings page
        activity.startActivity(new Intent(activity.getApplicationContext(), SettingsActivity.class));
    }

}
