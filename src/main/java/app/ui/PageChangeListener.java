package app.ui;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Fades the tutorial pages in and out as they are swiped.
 */
public class PageChangeListener implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
