package app.network;

import android.util.Log;

public final class UsageErrorListener implements c.a.b.q.a_2 {

    @Override
    public void a(c.a.b.u error) {
        String str = "Error response: " + error.getLocalizedMessage();
        Log.d("UsageServer", str);
    }

}
