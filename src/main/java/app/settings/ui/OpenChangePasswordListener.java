/*
 * Opens the change-password screen from the account screen, passing the account's name and email
 * as "name" and "email" extras that the new screen receives at start.
 */
package app.settings.ui;

import android.content.Intent;
import android.view.View;

import com.callaza.activities.authentication.ChangePasswordActivity;
import com.callaza.activities.settings.AccountActivity;

public final class OpenChangePasswordListener implements View.OnClickListener {
    public final AccountActivity activity;

    public OpenChangePasswordListener(AccountActivity accountActivity) {
        this.activity = accountActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AccountActivity accountActivity = this.activity;
        Intent intent = new Intent(accountActivity, ChangePasswordActivity.class);
        // The values are read at click time, so any change to the activity's fields before the
        // click is carried over.
        intent.putExtra("name", accountActivity.name);
        intent.putExtra("email", accountActivity.email);
        accountActivity.startActivity(intent);
    }
}
