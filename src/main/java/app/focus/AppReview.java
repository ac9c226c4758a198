/*
 * Loads the review-prompt state from preferences once per process through getInstance, which
 * builds it with the first caller's context.
 */
package app.focus;

import android.content.Context;
import android.util.Log;

public class AppReview {
    public static AppReview instance;

    public boolean dontShowAgain;
    public long startedCounter;
    public long lastPrompted;

    /**
     * dontShowAgain is true whenever the key exists, whatever its stored value. A missing counter
     * reads as 0, no start counted yet.
     */
    public AppReview(Context context) {
        dontShowAgain = PrefsStorage.hasValue(context, "dont_show_again");
        startedCounter = !PrefsStorage.hasValue(context, "started_counter") ? 0 : PrefsStorage.getLong(context, "started_counter");
        Log.d("AppReview", "Started counter set to: " + (startedCounter + 1));
        // On the first load the current time is stored as last_prompted. A missing key therefore
        // counts as a prompt made right now, and later loads read that time back.
        if (PrefsStorage.hasValue(context, "last_prompted")) {
            lastPrompted = PrefsStorage.getLong(context, "last_prompted");
        } else {
            lastPrompted = System.currentTimeMillis();
            PrefsStorage.putLong(context, "last_prompted", lastPrompted);
        }
    }

    public static AppReview getInstance(Context context) {
        if (instance == null) {
            instance = new AppReview(context);
        }
        return instance;
    }
}
