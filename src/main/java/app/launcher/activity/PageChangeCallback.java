package app.launcher.activity;

import androidx.viewpager2.widget.ViewPager2;

import app.focus.AppConfig;

import com.callaza.activities.MainActivity;

/**
 * Page callback for the vertical pager. It stores the selected page in AppConfig, where
 * saveMainConfig reads it.
 */
public class PageChangeCallback extends ViewPager2.OnPageChangeCallback {

    public final MainActivity activity;

    public PageChangeCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        AppConfig.getInstance(activity).latestPage = position;
    }
}
