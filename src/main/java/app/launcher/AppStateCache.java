/*
 * Process-wide map from ItemInfo to a boolean flag, created lazily; lookups depend on ItemInfo's
 * equals and hashCode.
 */
package app.launcher;

import app.widget.ItemInfo;

import java.util.HashMap;

public class AppStateCache {
    public static AppStateCache instance;

    public HashMap<ItemInfo, Boolean> flags = new HashMap<>();

    public static AppStateCache getInstance() {
        if (instance == null) {
            instance = new AppStateCache();
        }

        return instance;
    }
}
