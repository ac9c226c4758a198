/*
 * Volley JSON request that sends a ready-made string as its UTF-8 body and adds a bearer token
 * taken from the user stored in AppConfig for the given activity. The parent class still parses
 * the response as a JSONObject and passes it to the listener.
 */
package app.network;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;

import app.focus.AppConfig;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

public final class ActivityAuthorizedRequest extends JsonObjectRequest {
    public final AppCompatActivity activity;
    public final String body;

    public ActivityAuthorizedRequest(
        int method,
        String url,
        JSONObject jsonRequest,
        Response.Listener listener,
        Response.ErrorListener errorListener,
        AppCompatActivity activity,
        String body
    ) {
        // The parent receives null instead of jsonRequest, so getBody below alone decides what is
        // sent: the body string. A null body string throws when Volley asks for the body.
        super(method, url, null, listener, errorListener);
        this.activity = activity;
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
        // The token is looked up each time Volley builds the headers, not when the request is
        // created. If AppConfig's user changes before dispatch, the newer token is sent.
        headers.put("Authorization", "Bearer " + AppConfig.getInstance(activity).user.token);
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
