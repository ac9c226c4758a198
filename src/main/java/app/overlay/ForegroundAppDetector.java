/*
 * Guesses which app is in front by reading the usage-event log for the past hour. It keeps the
 * package of the last ACTIVITY_RESUMED event it meets. ForegroundCheckTask creates the shared
 * instance lazily through the static field, and the method keeps no state between calls.
 */
package app.overlay;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import app.unlock.UsageQuery;

public class ForegroundAppDetector {

    public static ForegroundAppDetector instance = null;
    public String getForegroundPackage(Context context) {
        UsageStatsManager usageStatsManager = UsageQuery.getInstance()
                .getUsageStatsManager(context);

        long currentTime = System.currentTimeMillis();
        // 1000 * 60 * 60 = 3,600,000 ms, so the query window is the hour ending now.
        long sessionBegin = currentTime - 1000 * 60 * 60;

        UsageEvents usageEvents = usageStatsManager.queryEvents(sessionBegin, currentTime);

        // the last resumed package in the past hour is taken as the foreground one
        UsageEvents.Event event = new UsageEvents.Event();
        // Stays null when no resume event falls inside the window; ForegroundCheckTask then blocks
        // nothing.
        String packageName = null;
        // Each matching event overwrites the previous value, so the last match met in the
        // iteration is returned.
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                    packageName = event.getPackageName();
                }
            } else if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }
}
