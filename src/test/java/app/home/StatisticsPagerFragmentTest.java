/*
 * Fills Robolectric's usage stats shadow with resume and pause events for a focus app and a
 * distracting app, opens the statistics pager on the home screen's horizontal page 0, and checks
 * the day, week and month pages. find walks fragments depth first through their child fragment
 * managers, because the three period pages sit under StatisticsPagerFragment; text reads a page's
 * TextView by id. The expected week and month labels are rebuilt from the current date, so the
 * test holds on whatever day it runs. The database is closed before and after the test so no open
 * connection is left over.
 */
package app.home;

import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.drag.DragFacade;
import app.home.statistics.DayStatisticsFragment;
import app.home.statistics.MonthStatisticsFragment;
import app.home.statistics.WeekStatisticsFragment;

/** Job 10: the statistics pages on the home screen's horizontal page 0. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsPagerFragmentTest {

    /**
     * One hour in milliseconds, used to place events relative to today's midnight.
     */
    private static final long HOUR = 3600000L;

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
        TestSupport.closeDatabase();
    }

    @After
    public void endProcess() throws Exception {
        TestSupport.closeDatabase();
    }

    static <T extends Fragment> T find(FragmentManager fragments, Class<T> type) {
        for (Fragment fragment : fragments.getFragments()) {
            // Each fragment is checked itself before its children, and the first match in that
            // order is returned; null comes back when none matches.
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /** "d Mon" as the week label cuts it from "d Mon yyyy". */
    static String weekDay(Calendar day) {
        // Builds the day number, the month and the year, then keeps six characters: a two-digit
        // day gives the day and month, and a one-digit day keeps the space that follows the month.
        return (day.get(Calendar.DAY_OF_MONTH) + new SimpleDateFormat(" MMM yyyy", Locale.US).format(day.getTime()))
                .substring(0, 6);
    }

    static String weekLabel(Calendar monday) {
        // Cloning leaves the caller's Monday unchanged; the label spans that Monday to the Sunday
        // six days later.
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DAY_OF_MONTH, 6);
        return weekDay(monday) + " - " + weekDay(sunday);
    }

    @Test
    public void dayPageShowsTheUsageSplitAndWeekAndMonthStepTheirLabels() throws Exception {
        installApp("org.example.notes", "Notes");
        installApp("com.facebook.katana", "Facebook");
        signIn(true);
        // Hours, minutes and seconds are zeroed while milliseconds stay as getInstance set them;
        // this midnight is the base for every event below.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        long start = today.getTimeInMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) TestSupport.context()
                .getSystemService(Context.USAGE_STATS_SERVICE));
        // today one hour of the focus app Notes and half an hour of the distracting Facebook, yesterday two of Notes
        usage.addEvent("org.example.notes", start + HOUR, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("org.example.notes", start + 2 * HOUR, UsageEvents.Event.ACTIVITY_PAUSED);
        usage.addEvent("com.facebook.katana", start + 3 * HOUR, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("com.facebook.katana", start + 3 * HOUR + HOUR / 2, UsageEvents.Event.ACTIVITY_PAUSED);
        // Twenty to eighteen hours before midnight is 4:00 to 6:00 of the previous day, two hours
        // of focus use.
        usage.addEvent("org.example.notes", start - 20 * HOUR, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("org.example.notes", start - 18 * HOUR, UsageEvents.Event.ACTIVITY_PAUSED);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Horizontal page 0 holds the statistics pager, and it is reached through the DragFacade
        // singleton.
        DragFacade.getInstance().horizontalPager.setCurrentItem(0, false);
        settle();
        StatisticsPagerFragment statistics = find(activity.getSupportFragmentManager(), StatisticsPagerFragment.class);
        DayStatisticsFragment day = find(statistics.getChildFragmentManager(), DayStatisticsFragment.class);
        assertNotNull(day);
        // Waiting for the adapter gives the day page time to load before its texts are read.
        TestSupport.await(() -> day.mostUsedAppsGrid.getAdapter() != null);
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE, d MMM", Locale.US);
        assertEquals(dayFormat.format(today.getTime()), text(day, R.id.navigationText));
        // Of the 90 minutes today, 30 are distracting and 60 focus; the two labels read 34% and
        // 66%, which add up to 100, while the progress bar holds 33.
        assertEquals("1h30m", text(day, R.id.totalTimeDay));
        assertEquals("9% of your day", text(day, R.id.percentageTimeDay));
        assertEquals("30m (34%)", text(day, R.id.normalModeTime));
        assertEquals("1h0m (66%)", text(day, R.id.focusModeTime));
        assertEquals(33, day.progressBar.getProgress());
        GridView grid = day.mostUsedAppsGrid;
        // Both apps used today are listed, Notes first with its hour.
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Notes", ((TextView) first.findViewById(R.id.appLabel)).getText().toString());
        assertEquals("1h0m", ((TextView) first.findViewById(R.id.usageTime)).getText().toString());

        View prev = day.getView().findViewById(R.id.statistics_prev_button);
        View next = day.getView().findViewById(R.id.statistics_next_button);
        // Next is hidden while today is shown, since there is no later day.
        assertEquals(View.INVISIBLE, next.getVisibility());
        // Stepping back loads yesterday's two hours, all of them focus time, so the focus line
        // reads 100%.
        prev.performClick();
        TestSupport.await(() -> text(day, R.id.totalTimeDay).equals("2h0m"));
        today.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(dayFormat.format(today.getTime()), text(day, R.id.navigationText));
        assertEquals("2h0m (100%)", text(day, R.id.focusModeTime));
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        // Stepping forward returns to today's total and hides next again.
        TestSupport.await(() -> text(day, R.id.totalTimeDay).equals("1h30m"));
        assertEquals(View.INVISIBLE, next.getVisibility());

        statistics.pager.setCurrentItem(1, false);
        settle();
        WeekStatisticsFragment week = find(statistics.getChildFragmentManager(), WeekStatisticsFragment.class);
        Calendar monday = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (d + 5) % 7 is the number of days since
        // Monday: Monday 2 gives 0, Sunday 1 gives 6, Saturday 7 gives 5.
        monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        // The label spans the current week's Monday to Sunday; prev moves both ends back seven
        // days.
        assertEquals(weekLabel(monday), text(week, R.id.navigationText));
        week.getView().findViewById(R.id.statistics_prev_button).performClick();
        monday.add(Calendar.DAY_OF_MONTH, -7);
        assertEquals(weekLabel(monday), text(week, R.id.navigationText));

        statistics.pager.setCurrentItem(2, false);
        settle();
        MonthStatisticsFragment month = find(statistics.getChildFragmentManager(), MonthStatisticsFragment.class);
        Calendar thisMonth = Calendar.getInstance();
        // Starting on the first of the month, each add of one month lands on the first of the
        // neighbouring month.
        thisMonth.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
        assertEquals(monthFormat.format(thisMonth.getTime()), text(month, R.id.navigationText));
        month.getView().findViewById(R.id.statistics_prev_button).performClick();
        thisMonth.add(Calendar.MONTH, -1);
        assertEquals(monthFormat.format(thisMonth.getTime()), text(month, R.id.navigationText));
        // Going back and then forward shows the current month's label again.
        month.getView().findViewById(R.id.statistics_next_button).performClick();
        thisMonth.add(Calendar.MONTH, 1);
        assertEquals(monthFormat.format(thisMonth.getTime()), text(month, R.id.navigationText));
    }
}
