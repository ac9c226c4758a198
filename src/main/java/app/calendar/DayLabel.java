/*
 * Represents one day as a label of day, month name and year, and rebuilds dates from that label to
 * step by days, give start and end of day, and name the weekday.
 */
package app.calendar;

import app.focus.DateUtils;
import app.settings.DateFormatType;
import app.shared.helpers.AppUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DayLabel extends CalendarBase {

    public String label;

    public DayLabel(Date date) {
        offset = 0;
        // DateUtils.parseDateParts yields year, month and day at indexes 0, 1 and 2, as the
        // cal.set calls show, so the label reads day first, for example 15 then the month name
        // then 2024.
        label = formatParts(DateUtils.formatDate(DateFormatType.DDMMYYYY, date));
    }

    public long getStartTime() {
        return DateUtils.getStartOfDayMillis(rawDate());
    }

    public String rawDate() {
        return AppUtils.formatDateString(label, ":");
    }

    public long getEndTime() {
        return DateUtils.getEndOfDayMillis(rawDate());
    }

    public final String formatParts(String dateString) {
        int[] dateParts = DateUtils.parseDateParts(dateString);
        return dateParts[2] + " " + AppUtils.monthIndexToName(dateParts[1]) + " " + dateParts[0];
    }

    /**
     * The label is the source of truth: it is parsed back into year, month and day, and the offset
     * is added to the day field. Calendar's lenient set then rolls over month and year ends, so
     * day 30 plus 3 in a 31-day month becomes day 2 of the next month.
     */
    public void addDays(int offsets) {
        ensureCalendar();
        offset += offsets;
        int[] dateParts = DateUtils.parseDateParts(AppUtils.formatDateString(label, ":"));
        cal.set(dateParts[0], dateParts[1], dateParts[2] + offsets);
        label = formatParts(DateUtils.formatDate(DateFormatType.DDMMYYYY, cal.getTime()));
    }

    @Override
    public String toString() {
        // The shared calendar is reset to the label's date only to read its short US weekday name.
        int[] dateParts = DateUtils.parseDateParts(rawDate());
        ensureCalendar();
        cal.set(dateParts[0], dateParts[1], dateParts[2]);
        return cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US) + ", " + dateParts[2] + " " + AppUtils.monthIndexToName(dateParts[1]);
    }
}
