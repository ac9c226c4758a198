/*
 * Builds per-package usage totals for a time window from the UsageStatsManager event stream.
 * queryUsageStats keeps only resumed, paused and stopped events of packages known to
 * AppsInfoManager, in stream order, and creates one AppUsageRecord per such package. It then walks
 * each pair of consecutive kept events. A resume that follows another package's event adds a
 * launch. The gap from a resume to the next event, or from a stop to a following pause, adds to
 * the earlier package's time. A single instance is created lazily and reused.
 */
package app.unlock;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import app.launcher.AppsInfoManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Api of usage tracking mechanism
 */
public class UsageQuery {
    public static UsageQuery instance;

    public static UsageQuery getInstance() {
        if (instance == null) {
            instance = new UsageQuery();
        }
        return instance;
    }

    /**
     * Looked up from the given context on each call, not cached.
     */
    public UsageStatsManager getUsageStatsManager(Context context) {
        return (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }

    /**
     * Returns a map that has app usage for each application from startTime to endTime
     *
     * @param context   a Context
     * @param startTime start date in millis
     * @param endTime   end date in millis
     */
    public HashMap<String, AppUsageRecord> queryUsageStats(Context context, long startTime, long endTime) {
        // Kept events in stream order; the pairing loop relies on this order.
        List<UsageEvents.Event> events = new ArrayList<>();
        HashMap<String, AppUsageRecord> appUsageMap = new HashMap<>();
        UsageEvents usageEvents = getUsageStatsManager(context).queryEvents(startTime, endTime);
        while (usageEvents.hasNextEvent()) {
            // A new Event is needed on each pass because the list holds a reference to every one;
            // reusing one object would make all entries the same event.
            UsageEvents.Event event = new UsageEvents.Event();
            usageEvents.getNextEvent(event);
            String packageName = event.getPackageName();
            // Events of unknown packages are dropped, so kept events pair across them; e.g. A
            // resumed, X resumed, A paused pairs A's resume directly with A's pause.
            if (AppsInfoManager.getInstance().getAppInfo(packageName) != null) {
                if (event.getEventType() == android.app.usage.UsageEvents.Event.ACTIVITY_RESUMED
                        || event.getEventType() == android.app.usage.UsageEvents.Event.ACTIVITY_PAUSED
                        || event.getEventType() == android.app.usage.UsageEvents.Event.ACTIVITY_STOPPED
                ) {
                    events.add(event);
                    // Only a package's first kept event creates its record, so each package maps
                    // to exactly one record.
                    if (!appUsageMap.containsKey(packageName)) {
                        appUsageMap.put(packageName,
                                new AppUsageRecord(AppsInfoManager.getInstance().getAppInfo(packageName)));
                    }
                }
            }
        }
        // With fewer than two kept events the loop does not run, and any records keep zero time
        // and zero launches.
        for (int i = 0; i < events.size() - 1; i++) {
            UsageEvents.Event currentEvent = events.get(i);
            UsageEvents.Event nextEvent = events.get(i + 1);

            // The first kept event is never counted as a launch, and neither is a resume after the
            // same package's own event; e.g. A resumed, A paused, B resumed gives B one launch.
            if (!currentEvent.getPackageName().equals(nextEvent.getPackageName()) && nextEvent.getEventType()
                    == UsageEvents.Event.ACTIVITY_RESUMED) {
                //add to the launch times
                AppUsageRecord usageRecord = appUsageMap.get(nextEvent.getPackageName());
                // Every kept event's package got a record in the first loop, so this lookup finds
                // one.
                Objects.requireNonNull(usageRecord).launchCount++;
            }
            new StringBuilder("Event 0: ").append(eventTypeName(currentEvent.getEventType())).append(" for package ")
                    .append(currentEvent.getPackageName()).append(" at ").append(new Date(currentEvent.getTimeStamp()))
                    .append(".\nEvent 1: ").append(eventTypeName(nextEvent.getEventType())).append(" for package ")
                    .append(nextEvent.getPackageName()).append(" at ").append(new Date(nextEvent.getTimeStamp()))
                    .append("\n--").toString();
            // Time runs from a resume to the next kept event of any package and is charged to the
            // resumed package; e.g. A resumed at 1000 ms then B resumed at 4000 ms adds 3000 ms to
            // A.
            if (currentEvent.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED && (nextEvent.getEventType() == UsageEvents.Event.ACTIVITY_PAUSED || nextEvent.getEventType() == UsageEvents.Event.ACTIVITY_STOPPED || nextEvent.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED)) {
                long sessionDuration = nextEvent.getTimeStamp() - currentEvent.getTimeStamp();
                AppUsageRecord usageRecord = appUsageMap.get(currentEvent.getPackageName());
                Objects.requireNonNull(usageRecord).totalTime += sessionDuration;
            } else if (currentEvent.getEventType() == UsageEvents.Event.ACTIVITY_STOPPED && nextEvent.getEventType() == UsageEvents.Event.ACTIVITY_PAUSED) {
                // A stop followed by a pause is charged to the stopped package; e.g. stop at 5000
                // ms, pause at 5200 ms adds 200 ms, while a pause followed by anything adds
                // nothing.
                long sessionDuration = nextEvent.getTimeStamp() - currentEvent.getTimeStamp();
                AppUsageRecord usageRecord = appUsageMap.get(currentEvent.getPackageName());
                Objects.requireNonNull(usageRecord).totalTime += sessionDuration;
            }
        }
        return appUsageMap;
    }

    /**
     * Gives the constant name for each of the three tracked types, or a fallback text for any
     * other value.
     */
    public final String eventTypeName(int type) {
        switch (type) {
            case android.app.usage.UsageEvents.Event.ACTIVITY_RESUMED:
                return "ACTIVITY_RESUMED";
            case android.app.usage.UsageEvents.Event.ACTIVITY_PAUSED:
                return "ACTIVITY_PAUSED";
            case UsageEvents.Event.ACTIVITY_STOPPED:
                return "ACTIVITY_STOPPED";
            default:
                return "unknown event type";
        }
    }
}
