package app.ui;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Declares no members of its own; it only implements ViewPager2.g.
 */
public class PageChangeListener implements ViewPager2.g {
}
