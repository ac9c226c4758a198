package app.network;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * A JSON object request that sends a raw String as its body instead of a JSONObject.
 */
public final class JsonBodyRequest2 extends c.a.b.w.g {

    public final String body;

    /**
     * The jsonRequest argument is not passed on; the superclass gets null and body is sent
     * instead.
     */
    public JsonBodyRequest2(int method, String url,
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
