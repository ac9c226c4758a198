/*
 * Holds the launcher's settings in public fields, loaded once per process from shared preferences
 * through PrefsStorage. The constructor runs applySetting for each stored key. A stored value goes
 * through the matching setter without being written back. A missing key gets a default, and every
 * key except logAppData and userImprovesCallaza stores that default. Each setter updates its
 * field, logs, and writes to preferences only when its last argument is true. Fields such as the
 * page and pager state are plain process-wide values that callers read and write directly.
 */
package app.focus;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import app.network.UserSession;
import app.shared.helpers.AppUtils;

import com.google.gson.Gson;

public class AppConfig {

    private static final String TAG = "AppConfig";
    public static AppConfig instance;

    public boolean showHomeTutorial;
    public boolean normalModeWhenCharging;
    public boolean parentalControlMode;
    public boolean settingsAlwaysFocusApp;
    public boolean notificationWhenKeyPluggedIn;
    public boolean hideTimeUnderApps;
    public boolean colourInFocusMode;
    public boolean userImprovesCallaza;
    public boolean logAppData;

    public boolean emergencyMode;
    public int numHomeScreens = 3;
    public int numColumns = 4;
    public int numRows = 4;
    public int spareInt1 = -1;
    public int spareInt2 = -1;
    public int spareInt3 = -1;
    public int spareInt4 = 0;
    // Pages and pager state kept for the running process only; -1 means no page recorded yet.
    public int screenPage = -1;
    public int widgetsPage = -1;
    public int scrollStatus;
    public int latestPage;
    public boolean showingSwipeTutorial;
    public boolean alwaysStartOnHome;

    public UserSession user;

    /**
     * Order matters for num_columns and num_rows. When their keys are missing, defaults come from
     * the activity in ActivityHolder. If this runs before an activity is held, 4 is stored for
     * each, and later loads use that stored value.
     */
    public AppConfig(Context context) {
        applySetting(context, "normalModeWhenCharging");
        applySetting(context, "parentalControlMode");
        applySetting(context, "settingsAlwaysFocusApp");
        applySetting(context, "notificationWhenKeyPluggedIn");
        applySetting(context, "hideTimeUnderApps");
        applySetting(context, "colourInFocusMode");
        applySetting(context, "userImprovesCallaza");
        applySetting(context, "logAppData");
        applySetting(context, "num_columns");
        applySetting(context, "num_rows");
        applySetting(context, "num_home_screens");

        // A present key holding an empty string leaves user null, so hasUser stays false.
        if (PrefsStorage.hasValue(context, "User")) {
            Gson gson = new Gson();
            String jsonObject = PreferenceManager.getDefaultSharedPreferences(context).getString("User", "");
            if (!jsonObject.equals("")) {
                UserSession newUser = gson.fromJson(jsonObject, UserSession.class);
                user = newUser;
            }
        }
    }

    /**
     * The context from the first call loads every setting; later calls ignore their argument and
     * return the same object.
     */
    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    public void applySetting(Context context, String setting) {
        if (PrefsStorage.hasValue(context, setting)) {
            // A stored key with no case here is ignored. userImprovesCallaza and logAppData set
            // their fields directly instead of going through a setter.
            switch (setting) {
                case "normalModeWhenCharging":
                    setNormalModeWhenCharging(context, PrefsStorage.getBoolean(context, setting), false);
                    break;
                case "parentalControlMode":
                    setParentalControlMode(context, PrefsStorage.getBoolean(context, setting), false);
                    break;
                case "notificationWhenKeyPluggedIn":
                    setNotificationWhenKeyPluggedIn(context, PrefsStorage.getBoolean(context, setting), false);
                    break;
                case "settingsAlwaysFocusApp":
                    setSettingsAlwaysFocusApp(context, PrefsStorage.getBoolean(context, setting), false);
                    break;
                case "hideTimeUnderApps":
                    setHideTimeUnderApps(context, PrefsStorage.getBoolean(context, setting), false);
                    break;
                case "colourInFocusMode":
                    setColourInFocusMode(context, PrefsStorage.getBoolean(context, setting), false);
                    break;
                case "userImprovesCallaza":
                    userImprovesCallaza = PrefsStorage.getBoolean(context, setting);
                    break;
                case "logAppData":
                    logAppData = PrefsStorage.getBoolean(context, setting);
                    break;
                case "num_columns":
                    setNumColumns(context, PrefsStorage.getInt(context, setting), false);
                    break;
                case "num_rows":
                    setNumRows(context, PrefsStorage.getInt(context, setting), false);
                    break;
                case "num_home_screens":
                    setNumHomeScreens(context, PrefsStorage.getInt(context, setting), false);
                    break;
            }
        } else {
            // Missing keys get defaults. settingsAlwaysFocusApp and notificationWhenKeyPluggedIn
            // start true and are stored, and the last argument true makes each setter persist its
            // value.
            if (setting.equals("settingsAlwaysFocusApp")) {
                setSettingsAlwaysFocusApp(context, true, true);
            } else if (setting.equals("notificationWhenKeyPluggedIn")) {
                setNotificationWhenKeyPluggedIn(context, true, true);
            } else if (setting.equals("num_columns")) {
                // AppUtils returning -1 means no default could be worked out, and 4 is used
                // instead. Example: a returned 5 stores 5, while a returned -1 stores 4.
                if (ActivityHolder.getInstance().activity != null) {
                    int numColumns = AppUtils.getDefaultColumnCount(ActivityHolder.getInstance().activity);
                    setNumColumns(context, numColumns != -1 ? numColumns : 4, true);
                } else {
                    setNumColumns(context, 4, true);
                }
            } else if (setting.equals("num_rows")) {
                if (ActivityHolder.getInstance().activity != null) {
                    int numRows = AppUtils.getDefaultRowCount(ActivityHolder.getInstance().activity);
                    setNumRows(context, numRows != -1 ? numRows : 4, true);
                } else {
                    setNumRows(context, 4, true);
                }
            } else if (setting.equals("num_home_screens")) {
                numHomeScreens = 3;
                PrefsStorage.putInt(context, setting, 3);
            } else if (setting.equals("logAppData") || setting.equals("userImprovesCallaza")) {
                // Left unset until the user chooses
            } else {
                // Reached by normalModeWhenCharging, parentalControlMode, hideTimeUnderApps,
                // colourInFocusMode and any unknown key. Each stores false, and its field already
                // holds the default false.
                PrefsStorage.putBoolean(context, setting, false);
            }
        }
    }

    public boolean hasUser() {
        return user != null;
    }

    /**
     * Same pattern as the other boolean setters below: the field changes first, then the value is
     * stored only when fromSharedPrefs is true. That is why applySetting passes false for values
     * it has just read from preferences.
     */
    public void setColourInFocusMode(Context context, boolean value, boolean fromSharedPrefs) {
        colourInFocusMode = value;
        Log.d(TAG, "Setting colour mode when in focus mode to " + value);
        if (fromSharedPrefs) {
            PrefsStorage.putBoolean(context, "colourInFocusMode", value);
        }
    }

    public void setNormalModeWhenCharging(Context context, boolean value, boolean fromSharedPrefs) {
        normalModeWhenCharging = value;
        Log.d(TAG, "Setting normal mode when charging to " + value);
        if (fromSharedPrefs) {
            PrefsStorage.putBoolean(context, "normalModeWhenCharging", value);
        }
    }

    public void setParentalControlMode(Context context, boolean value, boolean fromSharedPrefs) {
        parentalControlMode = value;
        Log.d(TAG, "Setting parental control mode to " + value);
        if (fromSharedPrefs) {
            PrefsStorage.putBoolean(context, "parentalControlMode", value);
        }
    }

    public void setNotificationWhenKeyPluggedIn(Context context, boolean value, boolean fromSharedPrefs) {
        notificationWhenKeyPluggedIn = value;
        Log.d(TAG, "Setting notification when plugged in to " + value);
        if (fromSharedPrefs) {
            PrefsStorage.putBoolean(context, "notificationWhenKeyPluggedIn", value);
        }
    }

    public void setSettingsAlwaysFocusApp(Context context, boolean value, boolean fromSharedPrefs) {
        Log.d(TAG, "Setting settings always in focus apps to " + value);
        settingsAlwaysFocusApp = value;

        if (fromSharedPrefs) {
            PrefsStorage.putBoolean(context, "settingsAlwaysFocusApp", value);
        }

        // Runs even when nothing is written back, so every load and every change of this flag
        // leaves AppUtils.systemAllowlist null.
        AppUtils.systemAllowlist = null;
    }

    public void setHideTimeUnderApps(Context context, boolean value, boolean fromSharedPrefs) {
        hideTimeUnderApps = value;
        Log.d(TAG, "Setting hide time under apps to " + value);
        if (fromSharedPrefs) {
            PrefsStorage.putBoolean(context, "hideTimeUnderApps", value);
        }
    }

    /**
     * -1 is taken as no value: the field becomes 4 but nothing is stored, so the key stays missing
     * and its default is worked out again at the next load. Example: 6 sets 6 and stores 6 when
     * asked; -1 sets 4 and stores nothing. The log shows the argument, not the field.
     */
    public void setNumColumns(Context context, int value, boolean fromSharedPrefs) {
        numColumns = value == -1 ? 4 : value;
        Log.d(TAG, "Setting number of columns to " + value);

        if (fromSharedPrefs && value != -1) {
            PrefsStorage.putInt(context, "num_columns", numColumns);
        }
    }

    /**
     * Same -1 rule as setNumColumns: the field becomes 4 and nothing is stored.
     */
    public void setNumRows(Context context, int value, boolean fromSharedPrefs) {
        numRows = value == -1 ? 4 : value;
        Log.d(TAG, "Setting number of rows to " + value);

        if (fromSharedPrefs && value != -1) {
            PrefsStorage.putInt(context, "num_rows", numRows);
        }

    }

    /**
     * Unlike rows and columns there is no -1 rule; any value is set and stored as given.
     */
    public void setNumHomeScreens(Context context, int value, boolean fromSharedPrefs) {
        numHomeScreens = value;
        Log.d(TAG, "Setting number of home screens to " + value);
        if (fromSharedPrefs) {
            PrefsStorage.putInt(context, "num_home_screens", value);
        }
    }

}
