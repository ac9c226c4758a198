/*
 * Reusable click handler that starts a fixed intent from a settings activity; the same Intent
 * object is used on every click, so later changes to it affect the next start.
 */
package app.settings.ui;

import android.content.Intent;
import android.view.View;

public final class StartActivityListener implements View.OnClickListener {
    public final SettingsBaseActivity activity;
    public final Intent intent;

    public StartActivityListener(SettingsBaseActivity settingsBaseActivity, Intent intent) {
        this.activity = settingsBaseActivity;
        this.intent = intent;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.startActivity(this.intent);
    }
}
