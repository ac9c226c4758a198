package app.info;

import androidx.lifecycle.MutableLiveData;

/**
 * Singleton for launcher settings.
 */
public class LauncherSettings {
    public static LauncherSettings instance = null;

    /**
     * Created on the first call. Later calls return the same object unless the public field is
     * reassigned.
     */
    public static LauncherSettings getInstance() {
        if (instance == null) {
            instance = new LauncherSettings();
        }

        return instance;
    }

    public MutableLiveData<Boolean> workspaceLoaded;
    public MutableLiveData<Boolean> hotseatEnabled;
    public MutableLiveData<HomeScreenSettings> settings;
    public MutableLiveData<Boolean> folderOpen;

    /**
     * Each holder is created on first access, so these getters never return null, even though the
     * public fields stay null until then.
     */
    public MutableLiveData<Boolean> getFolderOpen() {
        if (folderOpen == null) {
            folderOpen = new MutableLiveData<Boolean>();
        }

        return folderOpen;
    }

    public MutableLiveData<Boolean> getWorkspaceLoaded() {
        if (workspaceLoaded == null) {
            workspaceLoaded = new MutableLiveData<Boolean>();
        }

        return workspaceLoaded;
    }

    public MutableLiveData<Boolean> getHotseatEnabled() {
        if (hotseatEnabled == null) {
            hotseatEnabled = new MutableLiveData<Boolean>();
        }

        return hotseatEnabled;
    }

    public MutableLiveData<HomeScreenSettings> getSettings() {
        if (settings == null) {
            settings = new MutableLiveData<HomeScreenSettings>();
        }

        return settings;
    }
}
