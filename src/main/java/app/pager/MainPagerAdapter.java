/*
 * ViewPager2 adapter for the main activity. It shows HorizontalFragments at position 0 and adds
 * AllAppsFragment at position 1 only when useAsHomeApp is set.
 */
package app.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.focus.FeatureGate;
import app.home.AllAppsFragment;
import app.home.HorizontalFragments;

import com.callaza.activities.MainActivity;

public class MainPagerAdapter extends FragmentStateAdapter {
    public final MainActivity activity;

    public MainPagerAdapter(@NonNull MainActivity activity) {
        super(activity.getSupportFragmentManager(), activity.getLifecycle());
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // The flag is read on every call, so its value at query time decides whether the second
        // page exists.
        return FeatureGate.getInstance(activity).useAsHomeApp ? 2 : 1;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new HorizontalFragments();
            case 1:
                return new AllAppsFragment();
            default:
                // Positions above 1 throw, which matches the maximum count of 2.
                throw new IllegalArgumentException("Unknown fragment position provided: " + position);
        }
    }
}
