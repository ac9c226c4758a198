package app.network;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * A JSON object request that sends a raw String as its body instead of a JSONObject.
 */
public final class JsonStringRequest2 extends c.a.b.w.g {

    public final String body;

    public JsonStringRequest2(int method, String url,
                           JSONObject jsonRequest, c.a.b.q.b_2 listener, c.a.b.q.a_2 errorListener, String body) {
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
