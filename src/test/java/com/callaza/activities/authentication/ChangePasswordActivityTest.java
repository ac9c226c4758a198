/*
 * Robolectric test of the password-change form against a stub server. Each invalid entry is
 * rejected with its own message before any request is sent. A wrong current password is then sent
 * to the server, whose message is shown, and the account's password and the stored sign-in stay as
 * they were.
 */
package com.callaza.activities.authentication;

import static com.callaza.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callaza.R;
import com.callaza.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.focus.AppConfig;
import stubs.ApiServerStub;

/** The password change's checks (E4), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private ApiServerStub server;

    @Before
    public void startServer() throws Exception {
        TestSupport.resetProcess();
        TestSupport.allowPatch();
        server = TestSupport.startServer();
        // Account id 7 is what puts the change request on /api/v1/user/7.
        server.addAccount("ann@example.org", "password1", "Ann", 7, true);
        TestSupport.signIn(true);
    }

    @After
    public void stopServer() {
        TestSupport.stopServer(server);
    }

    /**
     * Fills the three fields and taps save, returning the newest toast; the local checks toast at
     * once, while a server reply has to be awaited.
     */
    private static String save(ChangePasswordActivity activity, String current, String changed, String confirmed) {
        activity.currentPassword.setText(current);
        activity.newPassword.setText(changed);
        activity.confirmPassword.setText(confirmed);
        activity.findViewById(R.id.btnChangePassword).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachFieldIsCheckedAndAWrongCurrentPasswordShowsTheServersMessage() throws Exception {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Each call has exactly one bad field, so the message returned shows which check caught
        // it; 7 characters, as in "passwor", is one short of the 8 required.
        assertEquals(activity.getString(R.string.error_fill_current_pw), save(activity, "", "password2", "password2"));
        assertEquals(activity.getString(R.string.error_current_pw_must_be_8_characters_long), save(activity, "passwor", "password2", "password2"));
        assertEquals(activity.getString(R.string.error_fill_new_pw), save(activity, "password1", "", "password2"));
        assertEquals(activity.getString(R.string.error_confirm_new_password), save(activity, "password1", "password2", ""));
        assertEquals(activity.getString(R.string.error_new_pw_must_be_8_characters_long), save(activity, "password1", "passwor", "passwor"));
        assertEquals(activity.getString(R.string.error_pw_mismatch), save(activity, "password1", "password2", "password3"));
        // None of the invalid entries reached the server.
        assertTrue(server.received("/api/v1/user/7").isEmpty());

        save(activity, "password0", "password2", "password2");
        await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the server still holds the old password, no new sign-in was made, and
        // the stored user's token is unchanged.
        assertEquals("password1", server.account("ann@example.org").password);
        assertTrue(server.received("/api/v1/user/signin").isEmpty());
        assertEquals("token", AppConfig.getInstance(activity).user.token);
    }
}
