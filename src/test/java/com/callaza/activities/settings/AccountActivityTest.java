/*
 * Drives the account screen under Robolectric against an ApiServerStub, walking from the account
 * screen to the password change screen and then out through logout. Setup runs in a fixed order: a
 * process reset, then the stub is started, then one account is added, then a user is signed in.
 * That way the stored user matches an account the stub holds. The stub is stopped after each test.
 */
package com.callaza.activities.settings;

import static com.callaza.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;
import com.callaza.activities.authentication.ChangePasswordActivity;
import com.callaza.activities.authentication.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.focus.AppConfig;
import app.focus.PrefsStorage;
import stubs.ApiServerStub;

/** Job 14: the account screen, its password change (E4, then E1) and logout, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    private ApiServerStub server;

    @Before
    public void startServer() throws Exception {
        // Runs first so that everything below builds on a freshly reset process.
        TestSupport.resetProcess();
        TestSupport.allowPatch();
        server = TestSupport.startServer();
        // The password given here, password1, is what the change screen later types as the current
        // password; the other arguments are passed as they stand.
        server.addAccount("ann@example.org", "password1", "Ann", 7, true);
        TestSupport.signIn(true);
    }

    @After
    public void stopServer() {
        TestSupport.stopServer(server);
    }

    @Test
    public void passwordChangeSignsInAgainAndLogoutClearsTheUser() throws Exception {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The email row is a nested layout whose text sits in its inner info view, so the lookup
        // goes through both ids.
        assertEquals("ann@example.org", ((TextView) account.findViewById(R.id.email).findViewById(R.id.info)).getText().toString());

        account.findViewById(R.id.btnChangePassword).performClick();
        // Under Robolectric a click only records the started intent; the test builds the next
        // activity from that intent so it receives what the account screen sent.
        Intent started = shadowOf(account).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), started.getComponent().getClassName());
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, started).setup().get();
        ((EditText) change.findViewById(R.id.current_password)).setText("password1");
        ((EditText) change.findViewById(R.id.new_password)).setText("password2");
        ((EditText) change.findViewById(R.id.confirm_password)).setText("password2");
        // The change and the sign-in after it finish asynchronously, so the checks below wait on
        // the stored user instead of reading it at once.
        change.findViewById(R.id.btnChangePassword).performClick();
        // signed in again with the new password: a new token from the stand-in
        await(() -> !PrefsStorage.getString(change, "User").contains("\"token\":\"token\""));
        assertEquals("password2", server.account("ann@example.org").password);
        // The first signin request the stub recorded carries the new password, so the sign-in
        // after the change used password2 and not the old one.
        assertTrue(server.received("/api/v1/user/signin").get(0).contains("\"password\":\"password2\""));
        // After signing in again, the change screen goes on to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());

        // Logout runs on the account screen built at the start; both the stored pref and the
        // in-memory config must lose the user, and login must open next.
        account.findViewById(R.id.btnLogOut).performClick();
        assertFalse(PrefsStorage.hasValue(account, "User"));
        assertFalse(AppConfig.getInstance(account).hasUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }
}
