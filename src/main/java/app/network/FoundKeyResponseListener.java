/*
 * On a successful reply it clears lostKey on the shared user session and saves the session to
 * preferences, so the flag survives a restart. It then shows a long toast, starts the settings
 * activity it imports and closes the current screen. The reply body itself is not read.
 */
package app.network;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callaza.R;
import com.callaza.activities.settings.LostCallazaKeyActivity;

import org.json.JSONObject;

import app.focus.AppConfig;
import app.focus.PrefsStorage;
import app.focus.AppUtils;
import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.Response;

public final class FoundKeyResponseListener implements Response.Listener {

    public final RelativeLayout layout;
    public final ProgressBar progressBar;
    public final AppCompatActivity activity;

    public FoundKeyResponseListener(RelativeLayout layout, ProgressBar progressBar, AppCompatActivity activity) {
        this.layout = layout;
        this.progressBar = progressBar;
        this.activity = activity;
    }

    @Override
    public void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;

        if (layout != null) { layout.removeView(progressBar); }

        // Set lost_key to false locally
        UserSession userSession = AppConfig.getInstance(activity).user;
        // Requires a session in AppConfig. The flag is changed on the shared object, so every
        // reader of AppConfig sees it at once.
        userSession.lostKey = false;

        AppConfig.getInstance(activity).user = userSession;
        // Saving keeps the stored copy in step with the in-memory one.
        PrefsStorage.saveUser(activity, userSession);

        AppUtils.showToast(activity, this.activity.getString(R.string.toast_found_key_again), Toast.LENGTH_LONG);

        activity.startActivity(new Intent(activity, LostCallazaKeyActivity.class));
        // Finishing after startActivity drops this screen from the back stack.
        activity.finish();
    }

}
