/*
 * Volley JSON request whose body is a plain string sent as UTF-8 with a JSON content type. It adds
 * no headers of its own.
 */
package app.network;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public final class JsonStringRequest extends JsonObjectRequest {
    public final String body;

    public JsonStringRequest(
        int method,
        String url,
        JSONObject jsonRequest,
        Response.Listener listener,
        Response.ErrorListener errorListener,
        String body
    ) {
        // Passing null to the parent leaves the body string, via getBody, as the only request
        // payload.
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
