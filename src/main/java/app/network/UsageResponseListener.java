/*
 * Logs the full JSON text of each successful reply under the "UsageServer" debug tag. The reply is
 * not otherwise used.
 */
package app.network;

import android.util.Log;

import java.util.Objects;

import org.json.JSONObject;
import com.android.volley.Response;

public final class UsageResponseListener implements Response.Listener {

    @Override
    public void onResponse(Object obj) {
        JSONObject response = (JSONObject)obj;
        String str = response.toString();
        Objects.requireNonNull(str);

        Log.d("UsageServer", str);
    }

}
