/*
 * Keeps one shared set of observable launcher settings: focus mode, colour in focus mode, hiding
 * the time under apps, and the home screen layout. getInstance creates the single instance on its
 * first call. Each getter creates its MutableLiveData on first use, with no value set, and returns
 * that same object on every later call, so all observers share it.
 */
package app.info;

import androidx.lifecycle.MutableLiveData;

/**
 * Singleton for launcher settings.
 */
public class LauncherSettings {
    public static LauncherSettings instance = null;

    public static LauncherSettings getInstance() {
        if (instance == null) {
            instance = new LauncherSettings();
        }

        return instance;
    }

    /**
     * These fields stay null until their getter has run, so they should be read through the
     * getters.
     */
    public MutableLiveData<Boolean> focusMode;
    public MutableLiveData<Boolean> hideTimeUnderApps;
    public MutableLiveData<HomeScreenSettings> settings;
    public MutableLiveData<Boolean> colourInFocusMode;

    public MutableLiveData<Boolean> getColourInFocusMode() {
        if (colourInFocusMode == null) {
            colourInFocusMode = new MutableLiveData<Boolean>();
        }

        return colourInFocusMode;
    }

    public MutableLiveData<Boolean> getFocusMode() {
        if (focusMode == null) {
            focusMode = new MutableLiveData<Boolean>();
        }

        return focusMode;
    }

    public MutableLiveData<Boolean> getHideTimeUnderApps() {
        if (hideTimeUnderApps == null) {
            hideTimeUnderApps = new MutableLiveData<Boolean>();
        }

        return hideTimeUnderApps;
    }

    public MutableLiveData<HomeScreenSettings> getSettings() {
        if (settings == null) {
            settings = new MutableLiveData<HomeScreenSettings>();
        }

        return settings;
    }
}
