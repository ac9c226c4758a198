/*
 * Shows one day's app usage: total foreground time, its share of a 16-hour day, the split between
 * focus-app time and other time, and a grid of used apps. onCreateView builds a DayLabel for today
 * and starts a load. It also wires the back and forward listeners, which shift the period and call
 * loadDayUsage again. Each load runs a UsageStatsLoader task. The task queries usage for the
 * period off the main thread, keeps records with non-zero time, and fills the fragment's views in
 * onPostExecute.
 */
package app.home.statistics;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.calendar.DayLabel;
import app.adapters.UsageTimeAdapter;
import app.focus.DateUtils;
import app.home.BaseFragment;
import app.info.AppInfo;
import app.launcher.AppsInfoManager;
import app.shared.helpers.AppUtils;
import app.unlock.AppUsageRecord;
import app.unlock.UsageQuery;
import app.unlock.UsageTracker;

import com.callaza.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public class DayStatisticsFragment extends BaseFragment {

    public DayLabel period;
    public TextView totalTimeView;
    public TextView percentageView;
    public ProgressBar progressBar;
    public TextView normalModeView;
    public TextView focusModeView;
    public GridView mostUsedAppsGrid;

    /**
     * This field is static and is filled from resources in onCreateView. The loader's percentage
     * suffix is therefore only available after a view has been created.
     */
    public static String percentageOfDayFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.statistics_day_fragment, container, false);
        this.totalTimeView = (TextView) view.findViewById(R.id.totalTimeDay);
        this.percentageView = (TextView) view.findViewById(R.id.percentageTimeDay);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBarDay);
        this.normalModeView = (TextView) view.findViewById(R.id.normalModeTime);
        this.focusModeView = (TextView) view.findViewById(R.id.focusModeTime);
        this.mostUsedAppsGrid = (GridView) view.findViewById(R.id.gridViewMostUsedApps);
        percentageOfDayFormat = getString(R.string.statistics_percentage_of_day);
        // Init
        this.period = new DayLabel(DateUtils.getCurrentDate());

        // Load from loading date
        loadDayUsage();
        TextView navigationText = (TextView) view.findViewById(R.id.navigationText);
        navigationText.setText(this.period.toString());
        ImageButton nextButton = (ImageButton) view.findViewById(R.id.statistics_next_button);
        ImageButton prevButton = (ImageButton) view.findViewById(R.id.statistics_prev_button);
        // The next button starts hidden because the period opens on today's date.
        nextButton.setVisibility(View.INVISIBLE);
        // The two listeners take the buttons in opposite order: each one gets its own button last
        // and the other button before it.
        nextButton.setOnClickListener(new DayForwardListener(this, navigationText, prevButton, nextButton));
        prevButton.setOnClickListener(new DayBackListener(this, navigationText, nextButton, prevButton));

        return view;
    }

    @Override
    public void onResume() {
        // Because onCreateView also loads, the first showing of the page runs loadDayUsage twice.
        super.onResume();
        // Load from loading date
        loadDayUsage();
    }

    public final void loadDayUsage() {
        // Each call starts a new task and passes it this fragment, which the task reads in the
        // background and writes into afterwards.
        new UsageStatsLoader().execute(this);
    }

    public static class UsageStatsLoader extends AsyncTask<DayStatisticsFragment, Void, ArrayList<AppUsageRecord>> {

        public DayStatisticsFragment fragment;
        /**
         * This field is static, so it is shared by every loader task. doInBackground sets it and
         * onPostExecute reads it.
         */
        public static DayLabel period;

        @Override
        public ArrayList<AppUsageRecord> doInBackground(DayStatisticsFragment... fragments) {
            this.fragment = fragments[0];

            // Returning null here makes onPostExecute leave the views as they were.
            if (this.fragment == null
                    || this.fragment.activityContext == null
                    || this.fragment.period == null)
                return null;

            period = this.fragment.period;
            HashMap<String, AppUsageRecord> map = UsageQuery.getInstance().queryUsageStats(this.fragment.activityContext,
                    period.getStartTime(), period.getEndTime());
            ArrayList<AppUsageRecord> apps = new ArrayList<>();
            for (AppUsageRecord record : map.values()) {
                // Apps with zero time are dropped, so they neither appear in the grid nor add to
                // the totals.
                if (record.totalTime != 0) {
                    apps.add(record);
                    Log.d("GGGGGGG", "App: " + (record.appInfo == null ? "unknown" : record.appInfo.label) + "; " + record.totalTime);
                }
            }
            return apps;
        }

        @Override
        public void onPostExecute(ArrayList<AppUsageRecord> apps) {
            if (apps == null) return;
            String period = this.period.rawDate();
            Objects.requireNonNull(UsageTracker.getInstance());
            Objects.requireNonNull(UsageQuery.getInstance());
            String logEntry = "Retrieving total time in foreground for date " + period +
                    " with start of day " + new Date(DateUtils.getStartOfDayMillis(period)) +
                    " and end of day " + new Date(DateUtils.getEndOfDayMillis(period));
            long foregroundTime = 0;
            for (AppUsageRecord se : apps) {
                foregroundTime += se.totalTime;
            }
            long chosenAppsForegroundTime = 0;
            Objects.requireNonNull(UsageTracker.getInstance());
            for (AppUsageRecord se : apps) {
                if (se.appInfo == null) {
                    continue;
                }
                AppInfo appInfo = AppsInfoManager.getInstance().getAppInfo(se.appInfo.packageName);
                // Only apps whose current AppInfo has focusApp set count as focus time. Records
                // without appInfo, and packages the manager does not know, are skipped.
                if (appInfo == null || !appInfo.focusApp) {
                    continue;
                }
                chosenAppsForegroundTime += se.totalTime;
            }
            // The clamp keeps focus time from exceeding the total, so idleTime never goes
            // negative.
            chosenAppsForegroundTime = (chosenAppsForegroundTime > foregroundTime ? foregroundTime : chosenAppsForegroundTime);
            long idleTime = foregroundTime - chosenAppsForegroundTime;
            // Example: a total of 3,600,000 ms with 900,000 ms of focus gives an idle time of
            // 2,700,000 and a progress of 75. A zero total gives 0.
            int foregroundChosenPercentage = (foregroundTime != 0 ? (int) ((idleTime / (double) foregroundTime) * 100) : 0);

            long total = foregroundTime;
            long spent = idleTime;
            long saved = total - spent;
            // saved always equals the focus time; with the numbers above it is 900,000, or 25%.
            // With a zero total the division gives NaN, and the int cast turns that into 0.
            int percentage = (int) ((saved / (double) total) * 100);

            // total time
            String totalTimeString = AppUtils.formatDuration(total);

            // total time as a percentage of 16 hours (57,600,000 ms)
            String percentageOfDayString = (int) ((total / (double) 57600000L) * 100) + percentageOfDayFormat;

            // normal mode / focus time
            String normalModeTimeString = AppUtils.formatDuration(spent) + " (" + (100 - percentage) + "%)";
            // Normal mode shows 100 minus the focus percentage, so the two figures always add up
            // to 100 even after truncation; one third, for example, shows as 33 and 67.
            String focusModeTimeString = AppUtils.formatDuration(saved) + " (" + percentage + "%)";

            // The task writes straight into the fragment's views, so those views must still exist
            // when it finishes.
            this.fragment.totalTimeView.setText(totalTimeString);
            this.fragment.percentageView.setText(percentageOfDayString);
            this.fragment.progressBar.setProgress((int) (foregroundChosenPercentage));
            this.fragment.normalModeView.setText(normalModeTimeString);
            this.fragment.focusModeView.setText(focusModeTimeString);

            // Used Apps
            UsageTimeAdapter usedAppsAdapter = new UsageTimeAdapter(this.fragment.activityContext, apps);
            // The grid gets the filtered records as they were built, in the map's iteration order.
            this.fragment.mostUsedAppsGrid.setAdapter(usedAppsAdapter);
        }
    }
}
