/*
 * Volley JSON request whose body is the given string, sent as UTF-8 and labelled as JSON, while
 * the reply is still parsed as a JSONObject. Unlike the token requests in this package it adds no
 * Authorization header.
 */
package app.network;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public final class JsonPayloadRequest extends JsonObjectRequest {

    public final String body;

    public JsonPayloadRequest(int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener, String body) {
        super(method, url, null, listener, errorListener);
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        // body must be non-null.
        return body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

}
