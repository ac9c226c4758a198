package app.dialogs;

import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import app.focus.AppConfig;
import app.focus.PrefsStorage;

/**
 * Continue button listener for the data consent dialog. It stores both checkbox choices and
 * records that the dialog was shown.
 */
public final class ImproveConsentListener implements View.OnClickListener {

    // ------------- [Fields and Constructor]

    /**
     * Parent dialog being closed.
     */
    public final ImproveCallazaDialog dialog;

    public final CheckBox callazaUsageBox;

    public final CheckBox appUsageBox;


    /**
     * Constructor
     * @param improveCallazaDialog Parent dialog being closed.
     * @param cbCallazaUsage Storing Callaza usage allowed.
     * @param cbAppUsage    Storing opened apps allowed.
     */
    public ImproveConsentListener(ImproveCallazaDialog improveCallazaDialog, CheckBox cbCallazaUsage, CheckBox cbAppUsage) {
        dialog = improveCallazaDialog;
        callazaUsageBox = cbCallazaUsage;
        appUsageBox = cbAppUsage;
    }


    // ------------- [Click Listener Methods]

    /**
     * Stores the user's data consent choices and closes the dialog.
     * @param viewClicked The view that was clicked.
     */
    @Override
    public final void onClick(View viewClicked) {
        boolean userImprovesCallaza = callazaUsageBox.isChecked();
        boolean logAppData = appUsageBox.isChecked();

        // commit() writes synchronously, so the shown flag is stored before the dialog closes.
        PreferenceManager.getDefaultSharedPreferences(dialog.getContext()).edit().putBoolean("improveCallazaDialogShown", true).commit();
        Log.w("TESTING", "Storing data apps: " + logAppData + ", Storing data Callaza: " + userImprovesCallaza);

        // Each choice goes to both the in-memory config and storage, so the running app and later
        // starts agree. Keep each pair in step.
        AppConfig.getInstance(dialog.getContext()).userImprovesCallaza = userImprovesCallaza;
        PrefsStorage.putBoolean(dialog.getContext(), "userImprovesCallaza", userImprovesCallaza);
        AppConfig.getInstance(dialog.getContext()).logAppData = logAppData;
        PrefsStorage.putBoolean(dialog.getContext(), "logAppData", logAppData);

        dialog.dialog.dismiss();
    }
}
