/*
 * Sets up the week statistics page with a WeekRange for today and with back and forward listeners
 * that shift it. The listeners call loadWeekUsage after every shift, and onCreateView calls it
 * once. loadWeekUsage turns the week's first and last day into millisecond bounds from 00:00:00 to
 * 23:59:59. It then queries weekly usage stats for those bounds through the UsageStatsManager that
 * UsageQuery provides.
 */
package app.home.statistics;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.calendar.WeekRange;
import app.focus.DateUtils;
import app.home.BaseFragment;
import app.unlock.UsageQuery;

import com.callaza.R;

public class WeekStatisticsFragment extends BaseFragment {
    /**
     * This field is created in onCreateView. loadWeekUsage needs it and overwrites its calendar on
     * each call.
     */
    public WeekRange period;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.statistics_week_fragment, container, false);

        // Init
        this.period = new WeekRange(
                DateUtils.getCurrentDate()
        );
        TextView navigationText = (TextView) view.findViewById(R.id.navigationText);
        navigationText.setText(this.period.label);
        ImageButton nextButton = (ImageButton) view.findViewById(R.id.statistics_next_button);
        ImageButton prevButton = (ImageButton) view.findViewById(R.id.statistics_prev_button);
        nextButton.setVisibility(View.INVISIBLE);
        nextButton.setOnClickListener(new WeekForwardListener(this, navigationText, prevButton, nextButton));
        prevButton.setOnClickListener(new WeekBackListener(this, navigationText, nextButton, prevButton));

        // Load
        loadWeekUsage();

        return view;
    }

    public final void loadWeekUsage() {
        UsageQuery us = UsageQuery.getInstance();

        Context c = this.activityContext;

        // Start: start day at 00:00:00
        WeekRange startRange = period;
        int[] startDate = DateUtils.parseDateParts(startRange.weekStart.rawDate());
        startRange.ensureCalendar();
        // The parsed parts go straight into Calendar.set as year, month and day, so the month part
        // must already be zero-based, as Calendar expects.
        startRange.cal.set(startDate[0], startDate[1], startDate[2], 0, 0, 0);
        long startTime = startRange.cal.getTimeInMillis();

        // End: end day at 23:59:59
        WeekRange endRange = period;
        int[] endDate = DateUtils.parseDateParts(endRange.weekEnd.rawDate());
        endRange.ensureCalendar();
        endRange.cal.set(endDate[0], endDate[1], endDate[2], 23, 59, 59);
        long endTime = endRange.cal.getTimeInMillis();

        // INTERVAL_WEEKLY asks the platform for its weekly buckets that overlap the start-to-end
        // range.
        us.getUsageStatsManager(c).queryUsageStats(
                UsageStatsManager.INTERVAL_WEEKLY,
                startTime,
                endTime);
    }
}
