/*
 * Ties an activity to the watch state the base observer clears when that activity is destroyed.
 */
package app.keyboard;

import android.app.Activity;

public final class ActivityLayoutWatcher extends ActivityLifecycleObserver {

    public final WatchState watcher;

    public ActivityLayoutWatcher(Activity activity, WatchState watcher) {
        super(activity);
        this.watcher = watcher;
    }
}
