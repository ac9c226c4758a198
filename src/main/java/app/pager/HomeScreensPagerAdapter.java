/*
 * ViewPager2 adapter with a statistics page at position 0. When FeatureGate's useAsHomeApp is set,
 * it adds a home list page at position 1.
 */
package app.pager;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.focus.ActivityHolder;
import app.focus.FeatureGate;
import app.home.HomeScreenFragments;
import app.home.StatisticsPagerFragment;
import app.settings.AppListType;

public class HomeScreensPagerAdapter extends FragmentStateAdapter {

    public HomeScreensPagerAdapter(@NonNull FragmentManager fm, @NonNull Lifecycle lifecycle) {
        super(fm, lifecycle);
    }

    @Override
    public int getItemCount() {
        // With useAsHomeApp off the count is 1, so position 1 is never requested and only the
        // statistics page shows.
        return FeatureGate.getInstance(ActivityHolder.getInstance().activity).useAsHomeApp ? 2 : 1;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new StatisticsPagerFragment();
            case 1:
                // The home page always gets HOME_NORMAL_LIST.
                AppListType listType = AppListType.HOME_NORMAL_LIST;
                Log.w("CHECK-GPU", "NEW INSTANCE HOME SCREEN FRAGMENTS " + listType);
                Log.d("HomeScreenFragments", "newInstance with list type " + listType);
                HomeScreenFragments fragment = new HomeScreenFragments();
                Bundle args = new Bundle(1);
                // The list type travels as its string form under "BundleListType".
                args.putString("BundleListType", listType.toString());
                fragment.setArguments(args);
                return fragment;
            default:
                // Any position other than 0 or 1 throws, so the item count must stay at 2 or less.
                throw new IllegalArgumentException("Unknown fragment position provided: " + position);
        }
    }
}
