package app.keyboard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Base for callbacks tied to one activity. Only onActivityDestroyed acts; every other callback is
 * empty.
 */
public abstract class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {

    public final Activity activity;

    public ActivityLifecycleObserver(Activity activity) {
        this.activity = activity;
    }

    /**
     * This method is part of ActivityLifecycleCallbacks. It is called when an activity is
     * destroyed.
     * Within this method, the activity and its view tree observer are obtained and
     * the OnGlobalLayoutListener is removed from the view tree observer.
     * @param activity The activity to be destroyed.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        Activity observedActivity = this.activity;
        // Callbacks registered on the Application fire for every activity, so only the watched
        // instance is handled.
        if (activity == observedActivity) {
            // Unregisters itself so no further callbacks arrive once the watched activity is gone.
            observedActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
            // Assumes this is an ActivityLayoutWatcher holding a LayoutListenerRegistration. Any
            // other subclass or state throws ClassCastException.
            LayoutListenerRegistration registration =
                    (LayoutListenerRegistration) ((ActivityLayoutWatcher) this).watcher;
            Activity registeredActivity = registration.activityRef.get();
            ViewTreeObserver.OnGlobalLayoutListener listener = registration.listenerRef.get();
            // Either reference may already be empty. The listener is removed from the first child
            // of the content view, which must be the view it was added to.
            if (registeredActivity != null && listener != null) {
                ((ViewGroup) registeredActivity.findViewById(android.R.id.content)).getChildAt(0).getViewTreeObserver()
                        .removeOnGlobalLayoutListener(listener);
            }
            // The references are cleared even when the removal was skipped.
            registration.activityRef.clear();
            registration.listenerRef.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
