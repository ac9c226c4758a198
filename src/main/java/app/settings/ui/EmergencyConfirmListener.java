/*
 * Handles the confirm button of the emergency-mode dialog. It records that emergency mode was used
 * under the given day key and marks it active with a start time in the activity's static fields.
 * Then it hands a new EmergencyModeThread to the shared executor and starts the on-screen
 * countdown.
 */
package app.settings.ui;

import android.content.DialogInterface;

import com.callaza.activities.settings.EmergencyModeSettingsActivity;

import app.focus.EmergencyModeThread;
import app.focus.PrefsStorage;
import app.focus.ThreadExecutor;

/**
 * Dialog OnClickListener that stores the day's flag, marks emergency mode as
 * active with its start time, starts the emergency-mode worker and the countdown.
 */
public class EmergencyConfirmListener implements DialogInterface.OnClickListener {

    public final EmergencyModeSettingsActivity activity;
    public final String dayKey;

    public EmergencyConfirmListener(EmergencyModeSettingsActivity activity, String dayKey) {
        this.activity = activity;
        this.dayKey = dayKey;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saved under dayKey, so the key's day format decides what counts as one use.
        PrefsStorage.putBoolean(activity.getApplicationContext(), dayKey, true);
        // These are static fields, so every instance of the activity sees the same state.
        EmergencyModeSettingsActivity.emergencyModeActive = true;
        EmergencyModeSettingsActivity.startTimeMillis = System.currentTimeMillis();
        EmergencyModeThread thread = new EmergencyModeThread(new EmergencyCallback(activity), activity);
        // The thread is not run here; a StartThreadRunnable run by the shared executor starts it.
        ThreadExecutor.getInstance().execute(new StartThreadRunnable(thread));
        // 300000 ms is a five-minute countdown.
        activity.startCountDown(300000L);
    }

}
