package app.launcher.activity;

import app.focus.HomeWatcher.HomeWatcherListener;

import com.callaza.activities.MainActivity;

/**
 * Both keys go to handleHomeAction, with the flag true for recent apps and false for home.
 */
public class HomePressListener implements HomeWatcherListener {

    public final MainActivity activity;

    public HomePressListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecentAppsPressed() {
        MainActivity.handleHomeAction(activity, true);
    }

    @Override
    public void onHomePressed() {
        MainActivity.handleHomeAction(activity, false);
    }
}
