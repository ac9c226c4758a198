package app.focus;

import app.tortator.d_2;

import com.google.android.material.tabs.TabLayout;

/**
 * Wraps a TabLayout so it can be passed where a d_2 is expected.
 */
public final class TabLayoutHolder implements d_2 {
    public final TabLayout tabLayout;

    public TabLayoutHolder(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }
}
