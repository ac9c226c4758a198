/*
 * Logs the user out from the account screen and sends them to the login screen.
 */
package app.settings.ui;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import app.focus.AppConfig;

import com.callaza.activities.authentication.LoginActivity;
import com.callaza.activities.settings.AccountActivity;

public final class LogoutListener implements View.OnClickListener {
    public final AccountActivity activity;

    public LogoutListener(AccountActivity accountActivity) {
        this.activity = accountActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AccountActivity accountActivity = this.activity;
        // Both the in-memory session and the saved "User" preference are cleared; commit writes
        // synchronously, so the removal is stored before the login screen starts.
        AppConfig.getInstance(accountActivity).user = null;
        PreferenceManager.getDefaultSharedPreferences(accountActivity).edit().remove("User").commit();
        Intent intent = new Intent(accountActivity, LoginActivity.class);
        // New task that clears the existing back stack
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The activity is started from the application context, which is why the new-task flag is
        // required.
        accountActivity.getApplicationContext().startActivity(intent);
    }
}
