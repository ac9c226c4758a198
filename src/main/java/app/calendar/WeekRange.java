/*
 * Describes a Monday-to-Sunday week as two DayLabel ends plus a short text joining them, and moves
 * a whole week at a time. buildLabel works out both ends from any date in the week. shiftWeek
 * moves the start by seven days and then hands that date back to buildLabel, so both ends are
 * worked out again from the new start.
 */
package app.calendar;

import app.focus.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class WeekRange extends CalendarBase {

    public DayLabel weekStart;
    public DayLabel weekEnd;
    public String label;

    public WeekRange(Date date) {
        offset = 0;
        label = buildLabel(date);
    }

    /**
     * Each call replaces weekStart and weekEnd with new DayLabels, so their own offsets start
     * again from zero.
     */
    public final String buildLabel(Date date) {
        weekStart = new DayLabel(date);
        weekEnd = new DayLabel(date);
        int dayOfWeek;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Weeks run Monday to Sunday, so a Sunday belongs to the week that began six days earlier.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                weekStart.addDays(-6);
                weekEnd.addDays(0);
                break;
            case Calendar.MONDAY:
                weekStart.addDays(0);
                weekEnd.addDays(6);
                break;
            case Calendar.TUESDAY:
                weekStart.addDays(-1);
                weekEnd.addDays(5);
                break;
            // For example a Wednesday moves the start back 2 days and the end forward 4, giving
            // the Monday and Sunday around it.
            case Calendar.WEDNESDAY:
                weekStart.addDays(-2);
                weekEnd.addDays(4);
                break;
            case Calendar.THURSDAY:
                weekStart.addDays(-3);
                weekEnd.addDays(3);
                break;
            case Calendar.FRIDAY:
                weekStart.addDays(-4);
                weekEnd.addDays(2);
                break;
            case Calendar.SATURDAY:
                weekStart.addDays(-5);
                weekEnd.addDays(1);
                break;
        }

        // With a three-letter month name the first six characters give, for example, 15 Jan, or 5
        // Jan with a trailing space for a one-digit day.
        return weekStart.label.substring(0, 6) + " - " + weekEnd.label.substring(0, 6);
    }

    public void shiftWeek(int offsets) {
        if (offsets != 1 && offsets != -1) {
            throw new IllegalArgumentException("offset has to be -1 or 1, but was " + offsets);
        }
        offset += offsets;
        // Only the start is moved; the new Monday becomes a Date and buildLabel recreates both
        // ends and the label for that week.
        weekStart.addDays(offsets * 7);
        ensureCalendar();

        int[] dateParts = DateUtils.parseDateParts(weekStart.rawDate());
        cal.set(dateParts[0], dateParts[1], dateParts[2]);
        label = buildLabel(cal.getTime());
    }

    @Override
    public String toString() {
        return label;
    }
}
