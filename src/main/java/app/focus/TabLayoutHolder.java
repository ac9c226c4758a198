package app.focus;

import app.keyboard.KeyboardHost;

import com.google.android.material.tabs.TabLayout;

/**
 * Wraps a TabLayout so it can be passed where a KeyboardHost is expected.
 */
public final class TabLayoutHolder implements KeyboardHost {
    public final TabLayout tabLayout;

    public TabLayoutHolder(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }
}
