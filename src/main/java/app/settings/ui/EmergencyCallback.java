/*
 * Passed to EmergencyModeThread as its listener and holds the emergency-mode settings activity it
 * was made with; the class defines nothing besides its constructor.
 */
package app.settings.ui;

import com.callaza.activities.settings.EmergencyModeSettingsActivity;

import app.focus.EmergencyModeThread;

/**
 * Emergency-mode listener that holds the emergency-mode settings screen.
 */
public class EmergencyCallback implements EmergencyModeThread.EmergencyListener {

    public final EmergencyModeSettingsActivity activity;

    public EmergencyCallback(EmergencyModeSettingsActivity activity) {
        this.activity = activity;
    }
}
