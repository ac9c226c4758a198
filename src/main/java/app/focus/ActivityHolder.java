/*
 * Process-wide, lazily created holder for a MainActivity; activity stays null until some caller
 * assigns it.
 */
package app.focus;

import com.callaza.activities.MainActivity;

public class ActivityHolder {

    public static ActivityHolder instance;
    public MainActivity activity;

    public static ActivityHolder getInstance() {
        if (instance == null) {
            instance = new ActivityHolder();
        }
        return instance;
    }

}
