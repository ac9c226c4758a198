/*
 * Holds a month-and-year label and moves it one month at a time by parsing the label, setting the
 * calendar and formatting the result again.
 */
package app.calendar;

import app.focus.DateUtils;
import app.settings.DateFormatType;
import app.shared.helpers.AppUtils;

import java.util.Date;

public class MonthLabel extends CalendarBase {

    public String label;

    public MonthLabel(Date date) {
        offset = 0;
        label = formatMonth(DateUtils.formatDate(DateFormatType.DDMMYYYY, date));
    }

    public static String formatMonth(String dateString) {
        int[] dateParts = DateUtils.parseDateParts(dateString);
        return AppUtils.monthIndexToName(dateParts[1]) + " " + dateParts[0];
    }

    public final void shiftMonth(int offsets) {
        if ((offsets == 1) || (offsets == -1)) {
            offset += offsets;
            // Parsing assumes the label layout: a three-letter month name at positions 0 to 3, a
            // space, then a four-digit year at positions 4 to 8.
            int year = Integer.parseInt(label.substring(4, 8));
            String monthAbbr = label.substring(0, 3);
            int month = Integer.parseInt(AppUtils.monthAbbrToNumber(monthAbbr)) - 1;
            ensureCalendar();
            // Day 1 avoids any month-length rollover, and a month of -1 or 12 is rolled into the
            // previous or next year by the lenient calendar.
            cal.set(year, month + offsets, 1);
            label = formatMonth(DateUtils.formatDate(DateFormatType.DDMMYYYY, cal.getTime()));
        } else
            throw new IllegalArgumentException("Offset should be either 1 or -1, was: " + offsets);
    }

    @Override
    public String toString() {
        return label;
    }
}
