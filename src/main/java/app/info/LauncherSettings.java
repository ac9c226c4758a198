package app.info;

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

    public b.m.p<Boolean> workspaceLoaded;
    public b.m.p<Boolean> hotseatEnabled;
    public b.m.p<HomeScreenSettings> settings;
    public b.m.p<Boolean> folderOpen;

    /**
     * Each holder is created on first access, so these getters never return null, even though the
     * public fields stay null until then.
     */
    public b.m.p<Boolean> getFolderOpen() {
        if (folderOpen == null) {
            folderOpen = new b.m.p<Boolean>();
        }

        return folderOpen;
    }

    public b.m.p<Boolean> getWorkspaceLoaded() {
        if (workspaceLoaded == null) {
            workspaceLoaded = new b.m.p<Boolean>();
        }

        return workspaceLoaded;
    }

    public b.m.p<Boolean> getHotseatEnabled() {
        if (hotseatEnabled == null) {
            hotseatEnabled = new b.m.p<Boolean>();
        }

        return hotseatEnabled;
    }

    public b.m.p<HomeScreenSettings> getSettings() {
        if (settings == null) {
            settings = new b.m.p<HomeScreenSettings>();
        }

        return settings;
    }
}
