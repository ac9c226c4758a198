package app.network;

import android.util.Log;

import java.util.Objects;

import org.json.JSONObject;

public final class UsageResponseListener implements c.a.b.q.b_2 {

    @Override
    public void a(Object obj) {
        JSONObject response = (JSONObject)obj;
        String str = response.toString();
        Objects.requireNonNull(str);

        Log.d("UsageServer", str);
    }

}
