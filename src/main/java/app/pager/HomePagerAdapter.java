/*
 * ViewPager2 adapter that builds one HomeFragment per home screen. It tells each fragment its
 * index through its arguments.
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
import app.focus.AppConfig;
import app.home.HomeFragment;

public class HomePagerAdapter extends FragmentStateAdapter {

    public HomePagerAdapter(@NonNull FragmentManager fm, @NonNull Lifecycle lifecycle) {
        super(fm, lifecycle);
    }

    @Override
    public int getItemCount() {
        // The count is read from AppConfig on every call, through the activity in ActivityHolder,
        // so changing numHomeScreens changes the page count.
        return AppConfig.getInstance(ActivityHolder.getInstance().activity).numHomeScreens;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Log.d("HomeFragment", "Creating new home fragment for screen " + position);
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle(1);
        // The fragment receives its zero-based page index under "BundleScreenCount".
        args.putInt("BundleScreenCount", position);
        fragment.setArguments(args);
        return fragment;
    }
}
