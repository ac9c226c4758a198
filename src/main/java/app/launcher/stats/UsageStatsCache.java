package app.launcher.stats;

import app.unlock.AppUsageRecord;

import java.util.HashMap;

/**
 * Usage per package kept for the current day. MainActivity drops it when a new day starts.
 */
public class UsageStatsCache {
    public static HashMap<String, AppUsageRecord> cachedStats;
}
