package app.network;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UserTokenJsonRequest extends c.a.b.w.g {

    public final UserSession session;
    public final String body;

    public UserTokenJsonRequest(int method,
                               String url,
                               JSONObject jsonRequest,
                               c.a.b.q.b_2 listener,
                               c.a.b.q.a_2 errorListener, UserSession session, String body) {
        super(method, url, null, listener, errorListener);

        this.session = session;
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

    @Override
    public Map<String, String> g() {
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type","application/json; charset=UTF-8");
        params.put("Authorization", "Bearer " + session.token);
        return params;
    }

}
