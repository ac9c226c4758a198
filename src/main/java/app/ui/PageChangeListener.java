package app.ui;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * The tutorial pager's page transformer. It leaves each page as it is, so the pages keep their
 * plain look.
 */
public class PageChangeListener implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
    }
}
