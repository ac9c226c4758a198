/*
 * Sends a string body as UTF-8 JSON with a bearer token taken from the UserSession passed in,
 * rather than looked up in AppConfig as AuthenticatedJsonRequest does. The token is read from that
 * object only when headers are built, so a later change to its token is picked up.
 */
package app.network;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public final class UserTokenJsonRequest extends JsonObjectRequest {

    public final UserSession session;
    public final String body;

    public UserTokenJsonRequest(int method,
                               String url,
                               JSONObject jsonRequest,
                               Response.Listener listener,
                               Response.ErrorListener errorListener, UserSession session, String body) {
        super(method, url, null, listener, errorListener);

        this.session = session;
        this.body = body;
    }

    @Override
    public byte[] getBody() {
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
        // session and its token must be set. Token "abc" gives the header value "Bearer abc".
        params.put("Authorization", "Bearer " + session.token);
        return params;
    }

}
