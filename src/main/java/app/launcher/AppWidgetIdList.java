package app.launcher;

import java.util.ArrayList;

/**
 * Process-wide list of the folder ids in use, created on the first getInstance call and shared
 * by all callers.
 */
public class AppWidgetIdList {
    public static AppWidgetIdList instance;
    public ArrayList<Integer> folderIds = new ArrayList<>();

    public static AppWidgetIdList getInstance() {
        if (instance == null) {
            instance = new AppWidgetIdList();
        }

        return instance;
    }
}
