/*
 * Drives the key screens under Robolectric against an ApiServerStub. Each test first signs in
 * through the real login screen. One test then reports the key lost, reports it found and tries to
 * register a new key; the other feeds short or wrong inputs that must change nothing. The account
 * object returned by the stub is kept and read directly to confirm each server-side change. The
 * app side is checked both in AppConfig and in the stored user JSON. Screens are chained by taking
 * each started intent and building the next activity from it.
 */
package com.callaza.activities.settings;

import static com.callaza.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.activities.authentication.LoginActivity;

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

/** Job 15: the key screens, lost and found (E5, E6) and a new key (E7), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallazaKeyActivityTest {

    /**
     * The exact toast text the first test waits for after submitting a new registration code.
     */
    private static final String REFUSED = "Registration codes are checked by the licence server, which is not available";

    private ApiServerStub server;
    /**
     * The stub's record of the signed-in account; its lostKey field shows what the server side
     * holds.
     */
    private ApiServerStub.Account account;

    @Before
    public void signIn() throws Exception {
        TestSupport.resetProcess();
        TestSupport.allowPatch();
        server = TestSupport.startServer();
        account = server.addAccount("ann@example.org", "password1", "Ann", 7, true);
        // signed in through E1, so the stored user holds a token the stand-in knows
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("ann@example.org");
        ((EditText) login.findViewById(R.id.password)).setText("password1");
        login.findViewById(R.id.btnLogin).performClick();
        // Login finishes asynchronously, so setup waits until the user is stored before any test
        // runs.
        await(() -> PrefsStorage.hasValue(login, "User"));
    }

    @After
    public void stopServer() {
        TestSupport.stopServer(server);
    }

    /**
     * Asserts that the next started activity has the given type and builds it from that intent;
     * this also takes the intent off the queue, and a null intent fails with a
     * NullPointerException.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * Used both for reporting the key lost and for reporting it found, since the same screen
     * handles both.
     */
    private static void confirm(LostCallazaKeyActivity activity, String password) {
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.confirmButton).performClick();
    }

    /**
     * Matches the raw stored JSON text, so it depends on the user being written with no space
     * around the colon.
     */
    private static boolean storedLostKey() {
        return PrefsStorage.getString(TestSupport.context(), "User").contains("\"lostKey\":true");
    }

    @Test
    public void keyReportedLostThenFoundAndANewKeyIsRefused() throws Exception {
        CallazaKeyActivity keys = Robolectric.buildActivity(CallazaKeyActivity.class).setup().get();
        keys.findViewById(R.id.lost_callaza_key).performClick();
        LostCallazaKeyActivity lost = next(keys, LostCallazaKeyActivity.class);
        // A correct password makes the screen finish; the lost flag must then be set in three
        // places: the stub's account, the in-memory user and the stored JSON.
        confirm(lost, "password1");
        await(lost::isFinishing);
        assertTrue(account.lostKey);
        assertTrue(AppConfig.getInstance(lost).user.lostKey);
        assertTrue(storedLostKey());

        // The finished lost screen has started another lost-key screen, which now shows the found
        // button text.
        LostCallazaKeyActivity found = next(lost, LostCallazaKeyActivity.class);
        assertEquals(found.getString(R.string.lost_callaza_key_button_found),
                ((Button) found.findViewById(R.id.confirmButton)).getText().toString());
        confirm(found, "password1");
        await(found::isFinishing);
        assertFalse(account.lostKey);
        assertFalse(AppConfig.getInstance(found).user.lostKey);
        assertFalse(storedLostKey());

        // Uses the key screen built at the start, which the test still holds.
        keys.findViewById(R.id.new_callaza_key).performClick();
        NewCallazaKeyActivity newKey = next(keys, NewCallazaKeyActivity.class);
        ((EditText) newKey.findViewById(R.id.registration_code)).setText("ABCDEFGHIJKL");
        ((EditText) newKey.findViewById(R.id.password)).setText("password1");
        newKey.findViewById(R.id.registerNewKeyBtn).performClick();
        // After the refusal toast, the stub's log shows the request still went out with the
        // 12-character code in its body.
        await(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.received("/api/v1/app-key/new").get(0).contains("\"newRegistrationCode\":\"ABCDEFGHIJKL\""));
    }

    @Test
    public void shortOrWrongPasswordsAndShortCodesChangeNothing() throws Exception {
        LostCallazaKeyActivity lost = Robolectric.buildActivity(LostCallazaKeyActivity.class).setup().get();
        // A 4-character password is rejected on the device: the length error toast shows and no
        // app-key request is recorded.
        confirm(lost, "pass");
        assertEquals(lost.getString(R.string.error_pw_must_be_8_characters_long), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/api/v1/app-key").isEmpty());
        // A long enough but wrong password does reach the server, which answers Wrong password;
        // the flag stays false everywhere and the screen stays open.
        confirm(lost, "password2");
        await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(account.lostKey);
        assertFalse(AppConfig.getInstance(lost).user.lostKey);
        assertFalse(lost.isFinishing());

        NewCallazaKeyActivity newKey = Robolectric.buildActivity(NewCallazaKeyActivity.class).setup().get();
        EditText code = newKey.findViewById(R.id.registration_code);
        EditText password = newKey.findViewById(R.id.password);
        code.setText("ABCDEFGHIJKL");
        password.setText("pass");
        newKey.findViewById(R.id.registerNewKeyBtn).performClick();
        assertEquals(newKey.getString(R.string.error_pw_must_be_8_characters_long), ShadowToast.getTextOfLatestToast());
        // An 11-character code with a valid password trips the 12-character check; both rejections
        // happen locally, so no new-key request was sent.
        code.setText("ABCDEFGHIJK");
        password.setText("password1");
        newKey.findViewById(R.id.registerNewKeyBtn).performClick();
        assertEquals(newKey.getString(R.string.error_registration_code_12_characters), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/api/v1/app-key/new").isEmpty());
    }
}
