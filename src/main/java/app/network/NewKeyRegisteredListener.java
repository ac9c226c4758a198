/*
 * After a successful reply it clears lostKey on the shared user session, saves the session to
 * preferences and confirms with a long toast. Unlike FoundKeyResponseListener it starts no
 * activity, so the current screen stays open. It accepts any Activity.
 */
package app.network;

import android.app.Activity;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.callaza.R;

import org.json.JSONObject;

import app.focus.AppConfig;
import app.focus.PrefsStorage;
import app.focus.AppUtils;
import com.android.volley.Response;

public final class NewKeyRegisteredListener implements Response.Listener {

    public final RelativeLayout layout;
    public final ProgressBar progressBar;
    public final Activity activity;

    public NewKeyRegisteredListener(RelativeLayout layout, ProgressBar progressBar, Activity activity) {
        this.layout = layout;
        this.progressBar = progressBar;
        this.activity = activity;
    }

    @Override
    public void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;

        if (layout != null) { layout.removeView(progressBar); }

        // Set lost_key to false locally
        Log.d("LostFennickKey", "User registered new Fennick key. Setting lost key to false.");
        UserSession userSession = AppConfig.getInstance(activity).user;
        // Needs a loaded session in AppConfig. Changing the shared object and then saving it keeps
        // memory and storage in step.
        userSession.lostKey = false;

        AppConfig.getInstance(activity).user = userSession;
        PrefsStorage.saveUser(activity, userSession);

        AppUtils.showToast(activity, this.activity.getString(R.string.toast_new_key_registered), Toast.LENGTH_LONG);
    }

}
