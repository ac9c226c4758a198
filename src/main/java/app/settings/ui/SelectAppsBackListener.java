/*
 * Back control on the distracting-apps selection screen; it calls the activity's onBackPressed, so
 * whatever that activity does on the system back key happens here too.
 */
package app.settings.ui;

import android.view.View;

import com.callaza.activities.settings.SelectDistractingAppsActivity;

public final class SelectAppsBackListener implements View.OnClickListener {
    public final SelectDistractingAppsActivity activity;

    public SelectAppsBackListener(SelectDistractingAppsActivity selectDistractingAppsActivity) {
        this.activity = selectDistractingAppsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
