/*
 * Static helpers that format Date values with fixed colon-separated patterns. They also turn a
 * day:month:year string back into the first or last second of that day in the default time zone.
 */
package app.focus;

import app.settings.DateFormatType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static Calendar calendar;

    public static Date getCurrentDate() {
        return Calendar.getInstance().getTime();
    }

    /**
     * Sets 23:59:59 on the parsed day, where getStartOfDayMillis sets 00:00:00. Both expect the
     * string form that formatDate gives for DDMMYYYY.
     */
    public static long getEndOfDayMillis(String dateString) {
        int[] data = parseDateParts(dateString);
        Calendar calendar = Calendar.getInstance();
        calendar.set(data[0], data[1], data[2], 23, 59, 59);
        return calendar.getTimeInMillis();
    }

    public static long getStartOfDayMillis(String dateString) {
        int[] data = parseDateParts(dateString);
        Calendar calendar = Calendar.getInstance();
        calendar.set(data[0], data[1], data[2], 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Any format other than the four handled, null included, falls through to the exception.
     */
    public static String formatDate(DateFormatType format, Date date) {
        if (format == DateFormatType.DDMMYYYY) {
            return new SimpleDateFormat("dd:MM:yyyy", Locale.getDefault()).format(date);
        } else if (format == DateFormatType.HHMM) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        } else if (format == DateFormatType.DDMMYYYYHHMM) {
            return new SimpleDateFormat("dd:MM:yyyy HH:mm", Locale.getDefault()).format(date);
        } else if (format == DateFormatType.DDMMYYYYHH) {
            return new SimpleDateFormat("dd:MM:yyyy HH", Locale.getDefault()).format(date);
        } else {
            throw new IllegalArgumentException("Unknown ETimeFormat given.");
        }
    }

    /**
     * Only the DDMMYYYY form parses. The DDMMYYYYHHMM form splits into a third part holding year,
     * space and hour, so parseInt throws, and fewer than three parts throws an index error.
     * Example: parts 15, 03 and a four-digit year give that year, 2 and 15.
     */
    public static int[] parseDateParts(String dateString) {
        String[] dateParts = dateString.split(":");
        int year = Integer.parseInt(dateParts[2]);
        int month = Integer.parseInt(dateParts[1]) - 1; // Calendar months run from 0 to 11, 0 means January
        int day = Integer.parseInt(dateParts[0]);
        return new int[]{ year, month, day };
    }
}
