/*
 * Click handler for the welcome page's button that moves the tutorial's ViewPager2 one page
 * forward.
 */
package app.tutorial;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.callaza.activities.TutorialActivity;

public final class NextPageClickListener implements View.OnClickListener {
public final WelcomeTutorialFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The fragment's getActivity() result must be a TutorialActivity, or the cast fails.
        ViewPager2 viewPager = ((TutorialActivity) this.fragment.getActivity()).viewPager;
        // Goes from the current index to the next one; for example, page 0 moves to page 1.
        // ViewPager2 clamps an index past the last page to the last page.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    public NextPageClickListener(WelcomeTutorialFragment welcomeTutorialFragment) {
        this.fragment = welcomeTutorialFragment;
    }
}
