/*
 * Reports Home and Recent apps presses by listening for the system close-dialogs broadcast and
 * reading its reason extra. Callers set the public listener and receiver fields, with the receiver
 * built as an inner HomeReceiver of this watcher. They then call startWatching and later
 * stopWatching; without a receiver both calls do nothing.
 */
package app.focus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeWatcher {

    public Context context;
    public IntentFilter filter;
    public HomeWatcherListener listener;
    public HomeReceiver receiver;

    public HomeWatcher(Context context) {
        this.context = context;
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void startWatching() {
        Log.d("TEST", "Starting watch: " + (receiver != null));
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    public void stopWatching() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // Tried to stop watching a receiver that was not registered
            }
        }
    }

    /**
     * Interface definition for a callback to be invoked when the home and recent apps pressed
     */
    public interface HomeWatcherListener {
        void onRecentAppsPressed();
        void onHomePressed();
    }

    public class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Only the reasons homekey and recentapps reach the listener. A missing or other
                // reason, or a null listener, ends handling after at most a log line.
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    Log.i("HomeWatcher", "HOME_RECEIVER action:" + action + ", reason:" + reason);
                    if (listener != null) {
                        if (reason.equals("homekey")) {
                            listener.onHomePressed();
                        } else if (reason.equals("recentapps")) {
                            listener.onRecentAppsPressed();
                        }
                    }
                }
            }
        }
    }
}
