/*
 * Forwards HomeWatcher presses to HomeScreenFragments.onNavigationAction, passing true for recents
 * and false for home, so recents moves the pager only under gesture navigation.
 */
package app.home;

import app.focus.HomeWatcher;

public class TutorialGestureCallback implements HomeWatcher.HomeWatcherListener {

    public final HomeScreenFragments fragment;

    public TutorialGestureCallback(HomeScreenFragments fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRecentAppsPressed() {
        HomeScreenFragments.onNavigationAction(fragment, true);
    }

    @Override
    public void onHomePressed() {
        HomeScreenFragments.onNavigationAction(fragment, false);
    }
}
