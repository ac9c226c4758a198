/*
 * Runs emergency mode for a fixed five minutes on a background thread. run sets AppConfig's
 * emergencyMode, then checks the elapsed time about once a second. After 300000 ms it clears both
 * emergency flags, posts a refresh to the main thread and ends the loop.
 */
package app.focus;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import app.settings.ui.EmergencyCallback;
import app.settings.ui.EmergencyModeRefreshRunnable;

import com.callaza.activities.settings.EmergencyModeSettingsActivity;

public class EmergencyModeThread extends Thread {

    public interface EmergencyListener {
    }

    public EmergencyListener listener;
    public boolean running = false;
    public Context context;

    public EmergencyModeThread(EmergencyListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void run() {
        Log.d("EmergencyModeThread", "Starting the emergency mode thread");
        running = true;
        AppConfig.getInstance(context).emergencyMode = true;
        long start = System.currentTimeMillis();
        while (running) {
            try {
                Log.d("EmergencyModeThread", "Seconds past since start: " + ((System.currentTimeMillis() - start) / 1000));
                Thread.sleep(1000);
                if ((System.currentTimeMillis() - start) >= 300000L) {
                    Log.d("EmergencyModeThread", "Thread is done. Setting emergency mode to false");
                    AppConfig.getInstance(context).emergencyMode = false;
                    // listener must be an EmergencyCallback, since it is cast here and its
                    // activity supplies the main looper for the refresh.
                    EmergencyCallback callback = (EmergencyCallback) listener;
                    EmergencyModeSettingsActivity.emergencyModeActive = false;
                    new Handler(callback.activity.getMainLooper()).post(new EmergencyModeRefreshRunnable(callback));
                    running = false;
                }
            } catch (InterruptedException e) { }
        }
    }

}
