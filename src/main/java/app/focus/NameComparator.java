/*
 * Orders AppInfo objects by label, ignoring case, with nulls after all non-null items; a null
 * label throws NullPointerException.
 */
package app.focus;

import app.info.AppInfo;

import java.util.Comparator;

public final class NameComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            AppInfo t1 = (AppInfo)o1;
            AppInfo t2 = (AppInfo)o2;

            if (t1 == null && t2 == null)
                return 0;
            if (t1 == null)
                return 1;
            if (t2 == null)
                return -1;

            return t1.label.toLowerCase().compareTo(t2.label.toLowerCase());
        }
    }
