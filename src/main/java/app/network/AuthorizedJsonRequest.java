/*
 * Volley JSON request that sends a ready-made string as its UTF-8 body and authorizes with the
 * token of the UserSession passed in. Unlike the activity-based variant, it does not consult
 * AppConfig.
 */
package app.network;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public final class AuthorizedJsonRequest extends JsonObjectRequest {
    public final UserSession user;
    public final String body;

    public AuthorizedJsonRequest(
            int method,
            String url,
            JSONObject jsonRequest,
            Response.Listener listener,
            Response.ErrorListener errorListener,
            UserSession user,
            String body
    ) {
        // The parent gets null as its JSON body, so the body string returned by getBody is what
        // goes out.
        super(method, url, null, listener, errorListener);
        this.user = user;
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        return body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        // The token is read from the held session when headers are built, so the session must be
        // non-null by dispatch.
        headers.put("Authorization", "Bearer " + user.token);
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
