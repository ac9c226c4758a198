/*
 * Logs a failed request's message under the "UsageServer" debug tag and does nothing else: no
 * retry and no user message.
 */
package app.network;

import android.util.Log;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class UsageErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        String str = "Error response: " + error.getLocalizedMessage();
        Log.d("UsageServer", str);
    }

}
