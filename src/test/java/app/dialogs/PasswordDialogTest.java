/*
 * Runs the home screen under Robolectric against a local stub server to check that, with parental
 * control on, opening settings first shows a password dialog. Three submissions follow in order: a
 * short password is refused on the device, a wrong one is refused after the server check, and only
 * the right one starts SettingsActivity. Each test starts a fresh server in setup and stops it
 * afterwards.
 */
package app.dialogs;

import static com.callaza.TestSupport.await;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;
import com.callaza.activities.settings.SettingsActivity;
import com.callaza.activities.settings.SettingsActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.focus.PrefsStorage;
import stubs.ApiServerStub;

/** Job 13: with parental control on, settings open only after the password check (E8). */
@RunWith(RobolectricTestRunner.class)
public class PasswordDialogTest {

    private ApiServerStub server;

    @Before
    public void startServer() throws Exception {
        TestSupport.resetProcess();
        UserPermissionDialog.permissionDialog = null; // a dialog of the last test's home screen
        server = TestSupport.startServer();
        // This is the account whose password the last submission must match.
        server.addAccount("ann@example.org", "password1", "Ann", 7, true);
    }

    @After
    public void stopServer() {
        TestSupport.stopServer(server);
    }

    /**
     * Fills the field and presses continue, as a user would.
     */
    private static void submit(AlertDialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.findViewById(R.id.continueButton).performClick();
    }

    @Test
    public void passwordDialogComesFirstAndOnlyTheRightPasswordOpensSettings() throws Exception {
        signIn(true);
        // Stored before the home screen is built, so the mode is already on when settings are
        // opened.
        PrefsStorage.putBoolean(TestSupport.context(), "parentalControlMode", true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Clears activities started while the home screen was set up, so only a later start of
        // settings can show up.
        shadowOf(home).clearNextStartedActivities();

        SettingsActivityTest.openSettingsFromHome(home);
        // Nothing starts at first; the dialog appears instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        submit(dialog, "short");
        assertEquals(home.getString(R.string.error_pw_must_be_8_characters_long), ShadowToast.getTextOfLatestToast());
        // "short" has 5 characters, fewer than the 8 the message names, and no request reached the
        // password check, so the length is checked before any network call.
        assertTrue(server.received("/api/v1/user/password-check").isEmpty());

        submit(dialog, "password2");
        // The server check runs asynchronously, so the test waits for the toast instead of
        // asserting at once.
        await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());

        submit(dialog, "password1");
        // Peek leaves the started intent in place, so the next line can still take and inspect it.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
