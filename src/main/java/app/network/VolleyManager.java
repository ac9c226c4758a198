package app.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.Objects;

public class VolleyManager {
    /**
     * The hosts written into the app's requests; see rewriteUrl.
     */
    public static final String[] SERVER_HOSTS = {
            "https://service.example", "https://api.example", "https://api.launcher.example"};

    public static VolleyManager instance;
    public RequestQueue requestQueue;

    /**
     * Only the application context is read, for its "volley" cache directory; the caller's Context
     * is not kept.
     */
    public VolleyManager(Context context) {
        // initialize the request queue
        if (this.requestQueue == null) {
            Context appContext = context.getApplicationContext();

            BasicNetwork network = new BasicNetwork(new HurlStack(VolleyManager::rewriteUrl));

            File cacheDir = new File(appContext.getCacheDir(), "volley");

            RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);

            // Start a fresh cache dispatcher and network dispatchers
            queue.start();

            this.requestQueue = queue;
        }
    }

    /**
     * Synchronized so concurrent first calls build a single instance; later calls ignore their
     * context.
     */
    public static synchronized VolleyManager getInstance(Context context) {
        // if there is no instance available... create new one
        if (VolleyManager.instance == null) {
            VolleyManager.instance = new VolleyManager(context);
        }

        return VolleyManager.instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        RequestQueue queue = this.requestQueue;
        // Throws NullPointerException if requestQueue is null.
        Objects.requireNonNull(queue);
        queue.add(req);
    }

    /**
     * The server setting: when the system property callaza.api is set (for example
     * http://127.0.0.1:8089), a URL on one of SERVER_HOSTS goes to that address instead, with its
     * path kept. Unset, every URL goes out as written. Read on each request.
     */
    public static String rewriteUrl(String url) {
        String api = System.getProperty("callaza.api");
        if (api != null && !api.isEmpty()) {
            for (String host : SERVER_HOSTS) {
                if (url.startsWith(host + "/")) {
                    return api + url.substring(host.length());
                }
            }
        }
        return url;
    }
}
