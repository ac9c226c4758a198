/*
 * ViewPager2 adapter with exactly three statistics pages: day, week and month at positions 0, 1
 * and 2.
 */
package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.home.statistics.DayStatisticsFragment;
import app.home.statistics.MonthStatisticsFragment;
import app.home.statistics.WeekStatisticsFragment;

public class OnboardingPagerAdapter extends FragmentStateAdapter {

    public OnboardingPagerAdapter(FragmentManager fm, Lifecycle l) {
        super(fm, l);
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new DayStatisticsFragment();
            case 1:
                return new WeekStatisticsFragment();
            case 2:
                return new MonthStatisticsFragment();
        }
        // Reached only for positions outside 0 to 2, since every listed case returns.
        throw new IllegalArgumentException("No fragment exists for position " + position);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 3 and must match the cases handled in createFragment.
        return 3;
    }
}
