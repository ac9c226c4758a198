/*
 * Base for the date labels: holds a Calendar that can be recreated if cleared, and a running count
 * of steps taken.
 */
package app.calendar;

import java.util.Calendar;

public abstract class CalendarBase {

    public Calendar cal = Calendar.getInstance();
    public int offset;

    public void ensureCalendar() {
        if (cal == null) {
            cal = Calendar.getInstance();
        }
    }
}
