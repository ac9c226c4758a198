package app.unlock;

import android.content.Context;

import app.focus.DateUtils;
import app.launcher.AppsInfoManager;
import app.settings.DateFormatType;

import java.util.HashMap;

/**
 * Lazily created singleton. getInstance has no locking, so first use should come from one thread.
 */
public class UsageTracker {
    public static UsageTracker instance;

    public boolean usageLoaded = false;

    public static UsageTracker getInstance() {
        if (instance == null) {
            instance = new UsageTracker();
        }
        return instance;
    }

    /**
     * Refresh usage stats for the current day
     *
     * @param context a Context
     */
    public void refreshUsage(Context context) {
        // Cleared first, so apps with no usage today drop out of usageTimes instead of keeping
        // stale values.
        AppsInfoManager.getInstance().usageTimes.clear();
        String today = DateUtils.formatDate(DateFormatType.DDMMYYYY, DateUtils.getCurrentDate());
        // The window runs from the start to the end of today, as computed by DateUtils from the
        // formatted date.
        HashMap<String, AppUsageRecord> usageMap =
                UsageQuery.getInstance().queryUsageStats(context,
                        DateUtils.getStartOfDayMillis(today), DateUtils.getEndOfDayMillis(today));
        for (String packageName : usageMap.keySet()) {
            AppUsageRecord usageRecord = usageMap.get(packageName);
            // If there is usage for the current day, put it into usageTimes
            if (usageRecord != null) {
                long usage = (usageRecord.totalTime);
                int count = (usage < 0) ? -1 : ((usage == 0) ? 0 : 1);
                AppsInfoManager appsInfoManager = AppsInfoManager.getInstance();
                if (appsInfoManager.usageTimes.get(packageName) != null) {
                    appsInfoManager.usageTimes.remove(packageName);
                }

                appsInfoManager.usageTimes.put(packageName, usage);
            }
        }
    }
}
