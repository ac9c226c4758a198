/*
 * Moves the tutorial pager back one page on each click, reading the pager from the activity at
 * click time.
 */
package app.core.base;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.callaza.activities.TutorialActivity;

/**
 * Moves the tutorial pager back by one page.
 */
public final class PrevClickListener implements View.OnClickListener {
    public final TutorialActivity activity;

    public PrevClickListener(TutorialActivity tutorialActivity) {
        this.activity = tutorialActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ViewPager2 viewPager = this.activity.viewPager;
        // On the first page this asks for index -1, which ViewPager2 clamps to 0, so the pager
        // stays put.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }
}
