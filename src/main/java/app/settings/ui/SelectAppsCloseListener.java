/*
 * Calls finish on the selection screen directly instead of onBackPressed, which the save and back
 * listeners use, so nothing that method does on the way out runs here.
 */
package app.settings.ui;

import android.view.View;

import com.callaza.activities.settings.SelectDistractingAppsActivity;

/**
 * Cancel button: leaves the screen without saving.
 */
public final class SelectAppsCloseListener implements View.OnClickListener {
    public final SelectDistractingAppsActivity activity;

    public SelectAppsCloseListener(SelectDistractingAppsActivity selectDistractingAppsActivity) {
        this.activity = selectDistractingAppsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
