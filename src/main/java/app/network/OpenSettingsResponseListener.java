package app.network;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.callaza.activities.settings.SettingsActivity;

import org.json.JSONObject;

public final class OpenSettingsResponseListener implements c.a.b.q.b_2 {

    public final RelativeLayout layout;
    public final ProgressBar progressBar;
    public final b.k.b.e activity;

    public OpenSettingsResponseListener(RelativeLayout layout, ProgressBar progressBar, b.k.b.e activity) {
        this.layout = layout;
        this.progressBar = progressBar;
        this.activity = activity;
    }

    @Override
    public void a(Object obj) {
        JSONObject response = (JSONObject) obj;

        if (layout != null) { layout.removeView(progressBar); }

        // Everything ok. Open settings page
        activity.startActivity(new Intent(activity.getApplicationContext(), SettingsActivity.class));
    }

}
