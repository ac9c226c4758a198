package app.settings.ui;

import android.view.View;

import com.callaza.activities.settings.SelectDistractingAppsActivity;

/**
 * Saving is left to the activity's appSaver. The screen is not closed here.
 */
public final class SelectAppsSaveListener implements View.OnClickListener {
    public final SelectDistractingAppsActivity activity;

    public SelectAppsSaveListener(SelectDistractingAppsActivity selectDistractingAppsActivity) {
        this.activity = selectDistractingAppsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.appSaver.save();
    }
}
