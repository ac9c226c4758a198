/*
 * Orders AppUsageRecord objects by totalTime, largest first, with nulls last. Records with 500 and
 * 200 compare as -1, so 500 sorts first.
 */
package app.focus;

import app.unlock.AppUsageRecord;

import java.util.Comparator;

public final class TimestampDescComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        AppUsageRecord t1 = (AppUsageRecord)o1;
        AppUsageRecord t2 = (AppUsageRecord)o2;

        if (t1 == null && t2 == null)
            return 0;
        if (t1 == null)
            return 1;
        if (t2 == null)
            return -1;

        return Long.compare(t2.totalTime, t1.totalTime);
    }
}
