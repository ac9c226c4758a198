package app.keyboard;

import android.app.Activity;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Holds the activity and the layout listener registered on it, weakly, so the listener can be
 * removed when the activity is destroyed without keeping either alive.
 */
public final class LayoutListenerRegistration implements WatchState {

    public final WeakReference<Activity> activityRef;
    public final WeakReference<ViewTreeObserver.OnGlobalLayoutListener> listenerRef;

    public LayoutListenerRegistration(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listenerRef = new WeakReference<>(listener);
    }
}
