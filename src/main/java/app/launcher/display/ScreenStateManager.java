package app.launcher.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Process-wide record of whether the screen is off. MainActivity sets the first value from the
 * displays; after start, ACTION_SCREEN_OFF and ACTION_SCREEN_ON keep it current.
 */
public class ScreenStateManager {
    public static ScreenStateManager instance;

    public boolean screenOff;
    public BroadcastReceiver receiver;

    public static ScreenStateManager getInstance() {
        if (instance == null) {
            instance = new ScreenStateManager();
        }

        return instance;
    }

    /**
     * Registers the screen receiver on the application context. Only the first call registers it,
     * so calling this on every resume is safe.
     */
    public void start(Context context) {
        if (receiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                screenOff = Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
            }
        };
        context.getApplicationContext().registerReceiver(receiver, filter);
    }
}
