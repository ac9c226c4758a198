/*
 * Robolectric tests of sign-in through the login screen against a stub server holding one account.
 * A right password stores the user and starts the home screen, while a wrong one shows the
 * server's message and stores nothing.
 */
package com.callaza.activities.authentication;

import static com.callaza.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import app.focus.AppConfig;
import app.focus.PrefsStorage;
import stubs.ApiServerStub;

/** Sign-in (E1) through the login screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ApiServerStub server;

    @Before
    public void startServer() throws Exception {
        TestSupport.resetProcess();
        server = TestSupport.startServer();
        server.addAccount("ann@example.org", "password1", "Ann", 7, true);
    }

    @After
    public void stopServer() {
        TestSupport.stopServer(server);
    }

    /**
     * Builds a fresh login screen, fills in the seeded email and the given password, and taps
     * login without waiting. The reply arrives later, so callers must await its effects.
     */
    private LoginActivity signIn(String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email)).setText("ann@example.org");
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void signInStoresTheUserAndOpensHome() throws Exception {
        LoginActivity activity = signIn("password1");
        // The stored "User" preference is the sign of a finished sign-in, so later checks wait for
        // it.
        await(() -> PrefsStorage.hasValue(activity, "User"));

        // Id 7 is the one given to the account when it was added.
        assertEquals(7, AppConfig.getInstance(activity).user.id);
        // The start of the home screen is read from the application's shadow.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = signIn("password2");
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        // A refused sign-in must leave no stored user.
        assertFalse(PrefsStorage.hasValue(activity, "User"));
    }
}
