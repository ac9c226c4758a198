/*
 * Handles a successful lost-key request. It removes the spinner and sets lostKey on the session in
 * AppConfig, then writes the session to storage. It then shows a long toast, opens the lost-key
 * screen and finishes the current activity.
 */
package app.network;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.focus.AppConfig;
import app.focus.AppUtils;
import app.focus.PrefsStorage;

import com.android.volley.Response;
import com.callaza.R;
import com.callaza.activities.settings.LostCallazaKeyActivity;

import org.json.JSONObject;

/**
 * On success, marks the stored session as lostKey, saves it, opens LostCallazaKeyActivity and
 * closes the current screen.
 */
public final class LostKeyListener implements Response.Listener<JSONObject> {
    public final AppCompatActivity activity;
    public final RelativeLayout layout;
    public final ProgressBar progressBar;

    public LostKeyListener(RelativeLayout layout, ProgressBar progressBar, AppCompatActivity activity) {
        this.layout = layout;
        this.progressBar = progressBar;
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Remove progress bar
        if (null != layout) {
            layout.removeView(progressBar);
        }
        // The object is changed in place, so AppConfig already sees lostKey before the
        // reassignment below. That assignment stores the same reference.
        UserSession newUser = AppConfig.getInstance(activity).user;
        newUser.lostKey = true;
        AppConfig.getInstance(activity).user = newUser;
        // Saving makes the flag survive a restart; without this step only the in-memory session
        // would carry it.
        PrefsStorage.saveUser(activity, newUser);
        AppUtils.showToast(activity, activity.getString(R.string.toast_lost_callaza_key_set), Toast.LENGTH_LONG);
        activity.startActivity(new Intent(activity, LostCallazaKeyActivity.class));
        // Finishing after starting the next screen removes this one from the back stack, so back
        // does not return to it.
        activity.finish();
    }
}
