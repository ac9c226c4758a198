package app.launcher.util;

import java.util.Calendar;

/**
 * Time marks MainActivity keeps across its instances: when the last new day was counted, and when
 * the key was last seen plugged out.
 */
public class DayTracker {
    public static Calendar lastCheck;
    public static long latestPluggedOut = -1;

    /**
     * The first call stores the current time; later calls return that same time.
     */
    public static long getLatestPluggedOut() {
        if (latestPluggedOut == -1) {
            latestPluggedOut = System.currentTimeMillis();
        }
        return latestPluggedOut;
    }
}
