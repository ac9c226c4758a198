package app.settings.ui;

import android.view.View;

import com.callaza.activities.settings.SelectDistractingAppsActivity;

/**
 * Save button: stores the selection and leaves, as the back key does.
 */
public final class SelectAppsSaveListener implements View.OnClickListener {
    public final SelectDistractingAppsActivity activity;

    public SelectAppsSaveListener(SelectDistractingAppsActivity selectDistractingAppsActivity) {
        this.activity = selectDistractingAppsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
