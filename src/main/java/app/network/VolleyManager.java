package app.network;

import android.content.Context;

import java.io.File;
import java.util.Objects;

public class VolleyManager {
    public static VolleyManager instance;
    public c.a.b.p requestQueue;

    /**
     * Only the application context is read, for its "volley" cache directory; the caller's Context
     * is not kept.
     */
    public VolleyManager(Context context) {
        // initialize the request queue
        if (this.requestQueue == null) {
            Context appContext = context.getApplicationContext();

            c.a.b.w.b_2 network = new c.a.b.w.b_2(new c.a.b.w.f());

            File cacheDir = new File(appContext.getCacheDir(), "volley");

            c.a.b.p queue = new c.a.b.p(new c.a.b.w.d_2(cacheDir), network);

            // Stop any dispatchers that are already running
            c.a.b.d_2 cacheDispatcher = queue.i;
            if (cacheDispatcher != null) {
                cacheDispatcher.f = true;
                cacheDispatcher.interrupt();
            }

            for (c.a.b.j networkDispatcher : queue.h) {
                if (networkDispatcher != null) {
                    networkDispatcher.f = true;
                    networkDispatcher.interrupt();
                }
            }

            // Start a fresh cache dispatcher and network dispatchers
            queue.i = new c.a.b.d_2(queue.c, queue.d, queue.e, queue.g);
            queue.i.start();

            // One network dispatcher per slot of queue.h, so the array length fixes how many run.
            for (int i = 0; i < queue.h.length; i++) {
                c.a.b.j networkDispatcher = new c.a.b.j(queue.d, queue.f, queue.e, queue.g);
                queue.h[i] = networkDispatcher;
                networkDispatcher.start();
            }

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

    public <T> void addToRequestQueue(c.a.b.o<T> req) {
        c.a.b.p queue = this.requestQueue;
        // Throws NullPointerException if requestQueue is null.
        Objects.requireNonNull(queue);
        // req.i and req.h are set before the request reaches queue.d or queue.c, where started
        // dispatcher threads can take it.
        req.i = queue;
        synchronized (queue.b) {
            queue.b.add(req);
        }
        req.h = queue.a.incrementAndGet();
        req.a("add-to-queue");
        // Requests that skip the cache go straight to the network queue
        if (!req.j) {
            queue.d.add(req);
        } else {
            queue.c.add(req);
        }
    }
}
