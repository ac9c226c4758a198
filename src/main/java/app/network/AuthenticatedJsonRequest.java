/*
 * Volley JSON request that sends a caller-built string as its UTF-8 body and adds the signed-in
 * user's bearer token. Volley calls getBody for the payload and getHeaders for the headers. The
 * token is looked up in AppConfig only when headers are built, so it matches the session current
 * at send time, not at construction.
 */
package app.network;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.focus.AppConfig;
import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public final class AuthenticatedJsonRequest extends JsonObjectRequest {

    public final AppCompatActivity activity;
    public final String body;

    public AuthenticatedJsonRequest(int method,
                               String url,
                               JSONObject jsonRequest,
                               Response.Listener listener,
                               Response.ErrorListener errorListener, AppCompatActivity activity, String body) {
        super(method, url, null, listener, errorListener);

        this.activity = activity;
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        // body must be non-null. Example: {"a":1} becomes 7 bytes, and a character such as é takes
        // two bytes.
        return body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type","application/json; charset=UTF-8");
        // Needs a session loaded in AppConfig. Token "abc" yields the header value "Bearer abc".
        params.put("Authorization", "Bearer " + AppConfig.getInstance(activity).user.token);
        return params;
    }

}
