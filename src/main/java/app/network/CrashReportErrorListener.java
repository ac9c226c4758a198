/*
 * Logs the localized message of a failed crash-report request under "CrashReportServer" and takes
 * no other action.
 */
package app.network;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class CrashReportErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        String resp = error.getLocalizedMessage();
        Log.d("CrashReportServer", "Error response: " + resp);
    }
}
