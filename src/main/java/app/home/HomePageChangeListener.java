/*
 * Page-change callback for the home screens pager. It copies the pager's scroll state and selected
 * page into the AppConfig singleton, where HomeScreenFragments.onResume later reads screenPage to
 * restore the page.
 */
package app.home;

import android.util.Log;

import androidx.viewpager2.widget.ViewPager2;

import app.focus.AppConfig;
import app.widget.WidgetViewHolder;

public class HomePageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final HomeScreenFragments fragment;

    public HomePageChangeListener(HomeScreenFragments fragment) {
        this.fragment = fragment;
    }

    // Scroll state changed
    @Override
    public void onPageScrollStateChanged(int state) {
        boolean isNotIdle = state != ViewPager2.SCROLL_STATE_IDLE;
        AppConfig config = AppConfig.getInstance(fragment.activityContext);
        if (isNotIdle) {
            // Any non-idle state cancels pending widget long clicks. The flag is not cleared here
            // when scrolling stops.
            WidgetViewHolder.longClickCancelled = true;
        }
        config.scrollStatus = state;

    }

    // Page selected
    @Override
    public void onPageSelected(int position) {
        Log.i("Testy", "Page selected: " + position);

        AppConfig.getInstance(fragment.activityContext).screenPage = position;
    }

}
