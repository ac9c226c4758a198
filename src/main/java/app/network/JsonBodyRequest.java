/*
 * Volley JSON request that sends a ready-made string as its UTF-8 body, with no extra headers, and
 * parses the reply as a JSONObject.
 */
package app.network;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public final class JsonBodyRequest extends JsonObjectRequest {
    public final String body;

    public JsonBodyRequest(
            int method,
            String url,
            JSONObject jsonRequest,
            Response.Listener listener,
            Response.ErrorListener errorListener,
            String body
    ) {
        // The parent gets null instead of jsonRequest, so the body string returned by getBody is
        // what is sent.
        super(method, url, null, listener, errorListener);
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
}
