/*
 * Checks the day, week and month period objects on fixed dates around a year boundary: their
 * labels, a day's start and end times, and how each step changes the label and the offset. Offsets
 * count steps from the starting period, and some step sizes are rejected with
 * IllegalArgumentException.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** The day, week and month periods that the statistics pages step through. */
@RunWith(RobolectricTestRunner.class)
public class PeriodLabelsTest {

    /**
     * Month is the zero-based Calendar constant, and the fields are read in the default time zone.
     */
    static Date date(int year, int month, int day, int hour, int minute, int second) {
        return new GregorianCalendar(year, month, day, hour, minute, second).getTime();
    }

    @Test
    public void dayRangeCoversTheWholeDayAndStepsAcrossTheYear() {
        // Built at 15:30, which shows that neither the label nor the range depends on the time of
        // day.
        DayLabel day = new DayLabel(date(2025, Calendar.JANUARY, 1, 15, 30, 0));
        assertEquals("1 Jan 2025", day.label);
        assertEquals("Wed, 1 Jan", day.toString());
        // the usage query runs from 00:00:00 to 23:59:59 of the shown day
        assertEquals(date(2025, Calendar.JANUARY, 1, 0, 0, 0).getTime() / 1000, day.getStartTime() / 1000);
        // Comparing whole seconds hides the milliseconds, so an end of 23:59:59.999 also passes.
        assertEquals(date(2025, Calendar.JANUARY, 1, 23, 59, 59).getTime() / 1000, day.getEndTime() / 1000);

        // Stepping back from 1 Jan crosses into the previous year; the offset goes to -1 and
        // returns to 0 after stepping forward again.
        day.addDays(-1);
        assertEquals("31 Dec 2024", day.label);
        assertEquals("Tue, 31 Dec", day.toString());
        assertEquals(-1, day.offset);
        assertEquals(date(2024, Calendar.DECEMBER, 31, 0, 0, 0).getTime() / 1000, day.getStartTime() / 1000);
        day.addDays(1);
        assertEquals("1 Jan 2025", day.label);
        assertEquals(0, day.offset);
    }

    @Test
    public void weekRunsFromMondayToSundayAndStepsByWholeWeeks() {
        // a Sunday belongs to the week that began six days before
        WeekRange week = new WeekRange(date(2025, Calendar.JANUARY, 5, 12, 0, 0));
        assertEquals("30 Dec 2024", week.weekStart.label);
        assertEquals("5 Jan 2025", week.weekEnd.label);
        // The combined label leaves out the years and ends with a space, which this exact match
        // requires.
        assertEquals("30 Dec - 5 Jan ", week.label);
        // a Monday starts its own week
        assertEquals("6 Jan 2025", new WeekRange(date(2025, Calendar.JANUARY, 6, 8, 0, 0)).weekStart.label);
        // a Wednesday belongs to the week from the Monday before to the Sunday after
        WeekRange wednesday = new WeekRange(date(2025, Calendar.JANUARY, 29, 8, 0, 0));
        assertEquals("27 Jan 2025", wednesday.weekStart.label);
        assertEquals("2 Feb 2025", wednesday.weekEnd.label);

        // Offset counts weeks moved: +1 here, then two steps back give -1 on the week of 23 to 29
        // Dec.
        week.shiftWeek(1);
        assertEquals("6 Jan 2025", week.weekStart.label);
        assertEquals("12 Jan 2025", week.weekEnd.label);
        assertEquals(1, week.offset);
        week.shiftWeek(-1);
        week.shiftWeek(-1);
        assertEquals("23 Dec 2024", week.weekStart.label);
        assertEquals("29 Dec 2024", week.weekEnd.label);
        assertEquals(-1, week.offset);
        // Steps of +1 and -1 are accepted above; a step of 2 is rejected.
        assertThrows(IllegalArgumentException.class, () -> week.shiftWeek(2));
    }

    @Test
    public void monthStepsAcrossTheYearOneMonthAtATime() {
        // Starts on 31 Jan, so two forward steps from Dec must give Feb 2025, not a date spilling
        // into March.
        MonthLabel month = new MonthLabel(date(2025, Calendar.JANUARY, 31, 23, 0, 0));
        assertEquals("Jan 2025", month.label);
        month.shiftMonth(-1);
        assertEquals("Dec 2024", month.label);
        month.shiftMonth(1);
        month.shiftMonth(1);
        assertEquals("Feb 2025", month.label);
        assertEquals(1, month.offset);
        // A step of zero is rejected as well.
        assertThrows(IllegalArgumentException.class, () -> month.shiftMonth(0));
    }
}
