/*
 * Forwards home-watcher key events to HorizontalFragments.onHomeNavigation for the held fragment,
 * passing true for the recent-apps key and false for the home key.
 */
package app.home;

import app.focus.HomeWatcher.HomeWatcherListener;

public class HomeToggleListener implements HomeWatcherListener {

    public final HorizontalFragments fragment;

    public HomeToggleListener(HorizontalFragments fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRecentAppsPressed() {
        HorizontalFragments.onHomeNavigation(fragment, true);
    }

    @Override
    public void onHomePressed() {
        HorizontalFragments.onHomeNavigation(fragment, false);
    }
}
