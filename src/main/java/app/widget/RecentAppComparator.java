/*
 * Orders apps newest install first and breaks ties by label, ignoring case.
 */
package app.widget;

import app.info.AppInfo;

import java.util.Comparator;

public class RecentAppComparator implements Comparator {
    @Override
    public int compare(Object o1,  Object o2) {
        final AppInfo mAppA = (AppInfo) o1;
        final AppInfo mAppB = (AppInfo) o2;

        // A null first argument sorts first, even when both are null.
        if(mAppA == null)
            return -1;

        if(mAppB == null)
            return 1;

        Long installTimeA = mAppA.installTime;
        int result = Long.valueOf(mAppB.installTime).compareTo(installTimeA);
        return result != 0 ? result : mAppA.label.toLowerCase().compareTo(mAppB.label.toLowerCase());
    }
}
