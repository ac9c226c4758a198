/*
 * Holds one package's app info with its summed foreground time and launch count.
 */
package app.unlock;

import app.info.AppInfo;

public class AppUsageRecord {
    public AppInfo appInfo;
    public long totalTime;
    public int launchCount;

    public AppUsageRecord(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
}
