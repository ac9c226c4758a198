package app.network;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/**
 * A JSON object request that sends a raw String as its body instead of a JSONObject.
 */
public final class PasswordChangeRequest extends JsonObjectRequest {

    public final String body;

    public PasswordChangeRequest(int method, String url,
                           JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener, String body) {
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
