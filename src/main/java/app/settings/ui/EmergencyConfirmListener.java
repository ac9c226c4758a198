package app.settings.ui;

import android.content.DialogInterface;

import com.callaza.activities.settings.EmergencyModeSettingsActivity;

import app.focus.EmergencyModeThread;
import app.focus.PrefsStorage;
import app.focus.ThreadExecutor;

/**
 * Dialog OnClickListener that stores the package flag, marks emergency mode as
 * active with its start time, starts the emergency-mode worker and the countdown.
 */
public class EmergencyConfirmListener implements DialogInterface.OnClickListener {

    public final EmergencyModeSettingsActivity activity;
    public final String packageName;

    public EmergencyConfirmListener(EmergencyModeSettingsActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        var settingsActivity = activity;
        String pkg = packageName;

        // The static state is written before the worker is queued, so anything the worker reads
        // from it already reflects the activation.
        boolean wasActive = EmergencyModeSettingsActivity.emergencyModeActive;
        PrefsStorage.putBoolean2(settingsActivity.getApplicationContext(), pkg, true);
        EmergencyModeSettingsActivity.emergencyModeActive = true;
        EmergencyModeSettingsActivity.startTimeMillis = System.currentTimeMillis();
        EmergencyModeThread e = new EmergencyModeThread(new EmergencyCallback(settingsActivity), settingsActivity);
        ThreadExecutor.getInstance().execute(new StartThreadRunnable(e));
        // 300000 ms is a five-minute countdown.
        settingsActivity.startCountDown(300000L);
    }

}
