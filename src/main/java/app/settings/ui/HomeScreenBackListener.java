/*
 * Click handler for a back control on the home screen settings screen; it calls the activity's own
 * onBackPressed, so the result matches pressing the system back key.
 */
package app.settings.ui;

import android.view.View;

import com.callaza.activities.settings.HomeScreenSettingsActivity;

public final class HomeScreenBackListener implements View.OnClickListener {
    public final HomeScreenSettingsActivity activity;

    public HomeScreenBackListener(HomeScreenSettingsActivity homeScreenSettingsActivity) {
        this.activity = homeScreenSettingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
