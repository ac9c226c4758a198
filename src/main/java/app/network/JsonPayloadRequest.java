package app.network;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class JsonPayloadRequest extends c.a.b.w.g {

    public final String body;

    public JsonPayloadRequest(int method, String url, JSONObject jsonRequest, c.a.b.q.b_2 listener, c.a.b.q.a_2 errorListener, String body) {
        // jsonRequest is not used; null goes to the superclass and body is sent instead.
        super(method, url, null, listener, errorListener);
        this.body = body;
    }

    @Override
    public byte[] d() {
        return body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String e() {
        return "application/json; charset=utf-8";
    }

}
