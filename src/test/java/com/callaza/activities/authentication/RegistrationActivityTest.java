/*
 * Robolectric tests of account registration and of registration-code entry after sign-in. The stub
 * server refuses every code with one fixed message. Each test first checks that invalid fields are
 * caught locally without a request. It then checks that a well-formed code is sent with the right
 * details and that the refusal leaves no stored user and opens no screen.
 */
package com.callaza.activities.authentication;

import static com.callaza.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.callaza.R;
import com.callaza.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.focus.PrefsStorage;
import stubs.ApiServerStub;

/**
 * Registration (E2) and key-code entry (E3), which the stand-in always refuses: the codes are a
 * purchase check.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    /**
     * The stub server's reply to any registration code; tests wait for this text as the newest
     * toast.
     */
    private static final String REFUSED = "Registration codes are checked by the licence server, which is not available";

    private ApiServerStub server;

    @Before
    public void startServer() throws Exception {
        TestSupport.resetProcess();
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        TestSupport.stopServer(server);
    }

    /**
     * Fills the four fields and taps register, returning the newest toast; local checks show their
     * toast at once.
     */
    private static String register(RegistrationActivity activity, String name, String email, String password, String code) {
        activity.name.setText(name);
        activity.email.setText(email);
        activity.password.setText(password);
        activity.registrationCode.setText(code);
        activity.findViewById(R.id.btnRegister).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registrationChecksEachFieldThenTheCodeIsRefused() throws Exception {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Each case has one bad field: an email without a full domain, a 7-character password, an
        // empty name, and a 13-character code.
        assertEquals(activity.getString(R.string.error_invalid_email), register(activity, "Ann", "ann@example", "password1", "ABCDEFGHIJKL"));
        assertEquals(activity.getString(R.string.error_pw_must_be_8_characters_long), register(activity, "Ann", "ann@example.org", "passwor", "ABCDEFGHIJKL"));
        assertEquals(activity.getString(R.string.error_fill_in_name), register(activity, "", "ann@example.org", "password1", "ABCDEFGHIJKL"));
        assertEquals(activity.getString(R.string.error_registration_code_12_characters), register(activity, "Ann", "ann@example.org", "password1", "ABCDEFGHIJKLM"));
        // No invalid form was sent.
        assertTrue(server.received("/api/v1/user").isEmpty());

        register(activity, "Ann", "ann@example.org", "password1", "ABCDEFGHIJKL");
        await(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
        // The well-formed 12-character code reaches the server inside the JSON body.
        assertTrue(server.received("/api/v1/user").get(0).contains("\"registrationCode\":\"ABCDEFGHIJKL\""));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(PrefsStorage.hasValue(activity, "User"));
    }

    @Test
    public void keyNotRegisteredOpensCodeEntryWhoseCodeIsRefused() throws Exception {
        // Bob's account is added with the last flag false, which the test expects to send a
        // sign-in on to code entry rather than home.
        server.addAccount("bob@example.org", "password1", "Bob", 8, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.email.setText("bob@example.org");
        login.password.setText("password1");
        login.findViewById(R.id.btnLogin).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(RegistrationCodeActivity.class.getName(), started.getComponent().getClassName());
        // The move to code entry happens without any toast.
        assertNull(ShadowToast.getLatestToast());

        // The code screen is built from the intent the login started, which must carry the email
        // and password that are later sent.
        RegistrationCodeActivity codeEntry = Robolectric.buildActivity(RegistrationCodeActivity.class, started).setup().get();
        EditText code = codeEntry.findViewById(R.id.registration_code);
        // 11 characters are rejected locally, and no request is made.
        code.setText("ABCDEFGHIJK");
        codeEntry.findViewById(R.id.btnContinue).performClick();
        assertEquals(codeEntry.getString(R.string.error_registration_code_12_characters), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/api/v1/user/register-key").isEmpty());

        code.setText("ABCDEFGHIJKL");
        codeEntry.findViewById(R.id.btnContinue).performClick();
        await(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
        String sent = server.received("/api/v1/user/register-key").get(0);
        // The body must include Bob's email and password from the login screen, and the refusal
        // must leave no stored user.
        assertTrue(sent, sent.contains("\"email\":\"bob@example.org\"") && sent.contains("\"password\":\"password1\""));
        assertFalse(PrefsStorage.hasValue(codeEntry, "User"));
    }
}
