/*
 * On a successful crash-report response, logs the reply and deletes the default shared-preference
 * entry named by prefKey. That entry is therefore cleared only after the server answers
 * successfully.
 */
package app.network;

import android.preference.PreferenceManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import com.android.volley.Response;

public final class CrashReportListener implements Response.Listener<JSONObject> {
    public final AppCompatActivity activity;
    public final String prefKey;

    public CrashReportListener(AppCompatActivity activity, String prefKey) {
        this.activity = activity;
        this.prefKey = prefKey;
    }

    @Override
    public void onResponse(JSONObject response) {
        String s = response.toString();
        Log.d("CrashReportServer", s);
        // apply writes the removal in the background. The in-memory preferences drop the key right
        // away.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(prefKey).apply();
    }
}
