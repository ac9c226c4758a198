/*
 * Hosts the statistics screen: a horizontal ViewPager2 filled by an OnboardingPagerAdapter, plus a
 * settings button that hands the root layout to AppUtils.showStatsOrSettings. refreshPager records
 * today's date string and installs a fresh adapter. onCreateView calls it once, after the pager is
 * found. onResume calls it again only when the formatted date has changed, so pages built on an
 * earlier day are replaced.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.focus.DateUtils;
import app.focus.DisplayUtils;
import app.pager.OnboardingPagerAdapter;
import app.settings.DateFormatType;
import app.shared.helpers.AppUtils;

import com.callaza.R;

import java.util.Date;

public class StatisticsPagerFragment extends BaseFragment {

    public ViewPager2 pager;
    public String currentDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bar colour is set both when the view is created and on each resume, and only while
        // the fragment is attached to an activity.
        if (getActivity() != null)
            DisplayUtils.setSystemBarsColor(getActivity(), R.color.black_111111);
        View view = inflater.inflate(R.layout.statistics, container, false);

        LinearLayout settingsButton = (LinearLayout) view.findViewById(R.id.settingsBtn);
        final RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.layout);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showStatsOrSettings(StatisticsPagerFragment.this.requireActivity(), rootLayout, v.getContext());
            }
        });

        this.pager = (ViewPager2) view.findViewById(R.id.dayWeekMonthViewPager);
        this.pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // This must run here so currentDate is set before onResume compares it.
        refreshPager();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null)
            DisplayUtils.setSystemBarsColor(getActivity(), R.color.black_111111);

        Date rawTodayDate = DateUtils.getCurrentDate();
        String todayDate = DateUtils.formatDate(DateFormatType.DDMMYYYY, rawTodayDate);
        // currentDate cannot be null here, because onCreateView has already run refreshPager. A
        // view built before midnight and resumed after it gives a different string, which leads to
        // a rebuild.
        if (!this.currentDate.equalsIgnoreCase(todayDate)) {
            refreshPager();
        }
    }

    /**
     * The pager must already be found, which is why only onCreateView and onResume call this. A
     * new adapter is installed each time, so the child pages are created again.
     */
    public final void refreshPager() {
        Date rawTodayDate = DateUtils.getCurrentDate();
        // This is stored in DDMMYYYY form, the same form onResume builds for its comparison.
        this.currentDate = DateUtils.formatDate(DateFormatType.DDMMYYYY, rawTodayDate);
        OnboardingPagerAdapter adapter = new OnboardingPagerAdapter(getChildFragmentManager(), getLifecycle());
        this.pager.setAdapter(adapter);
    }
}
