/*
 * Drives the dialogs the home activity shows when it resumes: the permission checklist, the
 * question about another default home app, the data-consent dialog and the review request. Each
 * test starts from a reset process with overlays denied, a stub API server running and a signed-in
 * user. Later starts are simulated either with pause and resume on one controller, or with a new
 * controller after resetProcess, so stored preferences carry over between them. Grants are set
 * through the shadow AppOpsManager, settings and package manager. Shown dialogs are read back from
 * Robolectric's dialog shadows.
 */
package com.callaza.activities;

import static com.callaza.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.callaza.R;
import com.callaza.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.dialogs.AskHomeAppDialog;
import app.dialogs.UserPermissionDialog;
import app.focus.AppConfig;
import app.focus.PrefsStorage;
import stubs.ApiServerStub;

/** Job 17: the dialogs MainActivity.onResume shows. */
@RunWith(RobolectricTestRunner.class)
public class ResumeDialogsTest {

    /**
     * Milliseconds in one day, used to put last_prompted eight days back.
     */
    private static final long DAY = 86400000L;

    /**
     * Started before each test and stopped after it.
     */
    private ApiServerStub server;

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
        // Overlays start denied, so the checklist's overlay row is off unless a test grants it.
        ShadowSettings.setCanDrawOverlays(false);
        server = TestSupport.startServer();
        TestSupport.signIn(true);
    }

    @After
    public void stopServer() throws Exception {
        TestSupport.stopServer(server);
        // leaves no open database or app scan to the tests that follow
        TestSupport.resetProcess();
    }

    private static void setUsageAccess(int mode) {
        Context context = context();
        // Sets the usage-stats app-op for this app's uid and package. The test below reads
        // MODE_DEFAULT as a switch that is off and MODE_ALLOWED as one that is on.
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, context.getApplicationInfo().uid, context.getPackageName(), mode);
    }

    private static boolean switchOn(int row) {
        // Each checklist row is a layout with its own permissionSwitch, so the row is found first
        // and then the switch inside it.
        return ((CompoundButton) UserPermissionDialog.permissionDialog.findViewById(row)
                .findViewById(R.id.permissionSwitch)).isChecked();
    }

    /** The shown dialog that holds the view, or null. */
    private static Dialog shownWith(int viewId) {
        // getShownDialogs also keeps dialogs that have since been dismissed, so isShowing narrows
        // the result to the one on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void permissionChecklistShowsTheGrantsAndEachRowOpensItsSettingsScreen() {
        // With usage access, notification access and overlays not granted, the first resume shows
        // the checklist, and only its home-app switch is on.
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(UserPermissionDialog.permissionDialog.isShowing());
        assertTrue(switchOn(R.id.permissionHomeApp));
        assertFalse(switchOn(R.id.permissionNotification) || switchOn(R.id.permissionUsageAccess)
                || switchOn(R.id.permissionOverlay));
        int[] rows = {R.id.permissionNotification, R.id.permissionUsageAccess, R.id.permissionOverlay};
        String[] screens = {"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                Settings.ACTION_USAGE_ACCESS_SETTINGS, Settings.ACTION_MANAGE_OVERLAY_PERMISSION};
        // Each row first shows a confirmation dialog. Its positive button is clicked and the main
        // looper idled before checking that the row's settings screen was started for a result.
        for (int i = 0; i < rows.length; i++) {
            UserPermissionDialog.permissionDialog.findViewById(rows[i]).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(activity.getMainLooper()).idle();
            assertEquals(screens[i], shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        }
        // The home-app row is already on, so clicking it only shows a toast.
        UserPermissionDialog.permissionDialog.findViewById(R.id.permissionHomeApp).performClick();
        assertEquals(activity.getString(R.string.toast_already_set_as_home_app), ShadowToast.getTextOfLatestToast());

        // usage access granted in its screen: the next resume shows it on
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // The new activity's resume checks the grants again, and the static permissionDialog it
        // leaves now shows the usage switch on.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(switchOn(R.id.permissionUsageAccess));
        UserPermissionDialog.permissionDialog.findViewById(R.id.cancelButtonUserPermission).performClick();
        assertFalse(UserPermissionDialog.permissionDialog.isShowing());
    }

    @Test
    public void anotherDefaultHomeIsAskedAboutInsteadOfTheChecklist() {
        // While this app is the only home, the ask-home dialog is absent on the first resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shownWith(R.id.callaza_as_home));
        // The checklist is dismissed and its static reference cleared, so the later null check
        // proves the next resume did not show it again.
        UserPermissionDialog.permissionDialog.dismiss();
        UserPermissionDialog.permissionDialog = null;

        // Registers another activity for MAIN with the HOME and DEFAULT categories and makes it
        // the preferred one, so this app is no longer the default home.
        ComponentName other = new ComponentName("org.example.home", "org.example.home.Home");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(other, home);
        context().getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY,
                new ComponentName[] {other}, other);
        controller.pause().resume();

        // The ask-home dialog is found by its home-app option. Choosing that option and continuing
        // closes the dialog, clears AskHomeAppDialog.visible and opens the home settings screen.
        Dialog ask = shownWith(R.id.callaza_as_home);
        assertTrue(AskHomeAppDialog.visible);
        assertNull(UserPermissionDialog.permissionDialog);
        ask.findViewById(R.id.callaza_as_home).performClick();
        ask.findViewById(R.id.btnContinue).performClick();
        assertFalse(ask.isShowing() || AskHomeAppDialog.visible);
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void dataConsentIsAskedFromTheNinthStartAndStoresTheChoices() {
        // Every grant is given up front, so only the number of starts decides whether the consent
        // dialog shows.
        TestSupport.grantAllPermissions();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Setup is start 1, and these seven resumes are starts 2 to 8. None of them shows the
        // consent dialog.
        for (int start = 2; start <= 8; start++) {
            controller.pause().resume();
        }
        assertNull(controller.get().improveDialog);

        // The ninth start shows it.
        controller.pause().resume();
        AlertDialog consent = controller.get().improveDialog.dialog;
        assertTrue(consent.isShowing());
        ((CheckBox) consent.findViewById(R.id.cb_callazaUsage)).setChecked(false);
        ((CheckBox) consent.findViewById(R.id.cb_appUsage)).setChecked(true);
        consent.findViewById(R.id.btnContinue).performClick();

        assertFalse(consent.isShowing());
        assertTrue(AppConfig.getInstance(context()).logAppData && PrefsStorage.getBoolean(context(), "logAppData"));
        assertFalse(AppConfig.getInstance(context()).userImprovesCallaza);
        // The false choice is still stored, and after that no later resume shows the dialog.
        assertTrue(PrefsStorage.hasValue(context(), "userImprovesCallaza"));
        // The field is cleared so that a newly shown dialog would make it non-null again.
        controller.get().improveDialog = null;
        controller.pause().resume();
        assertNull(controller.get().improveDialog);
    }

    @Test
    public void reviewIsAskedFromTheFiftiethStartAtMostWeeklyUntilRatedOrRefused() throws Exception {
        TestSupport.grantAllPermissions();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first start stores a counter of 1.
        assertEquals(1L, PrefsStorage.getLong(context(), "started_counter"));

        // 48 starts over more than a week later, in a new process
        PrefsStorage.putLong(context(), "started_counter", 48L);
        PrefsStorage.putLong(context(), "last_prompted", System.currentTimeMillis() - 8 * DAY);
        TestSupport.resetProcess();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shownWith(R.id.rate_callaza_button));
        controller.pause().resume();
        // Not now closes the request. The resume right after, start 51, shows nothing because the
        // last prompt was just made.
        shownWith(R.id.rate_callaza_button).findViewById(R.id.not_now_button).performClick();
        assertNull(shownWith(R.id.rate_callaza_button));
        controller.pause().resume();
        assertNull(shownWith(R.id.rate_callaza_button));

        // a week on, it asks again; "never" ends the asking and the counting
        PrefsStorage.putLong(context(), "last_prompted", System.currentTimeMillis() - 8 * DAY);
        TestSupport.resetProcess();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Start 52, in a new process more than a week after the last prompt, asks again.
        shownWith(R.id.rate_callaza_button).findViewById(R.id.never_button).performClick();
        controller.pause().resume();
        assertNull(shownWith(R.id.rate_callaza_button));
        // The counter stays at 52 after the resume that followed "never", so that start was not
        // counted.
        assertEquals(52L, PrefsStorage.getLong(context(), "started_counter"));

        // "rate" opens the store page and ends the asking too
        android.preference.PreferenceManager.getDefaultSharedPreferences(context()).edit().remove("dont_show_again").commit();
        PrefsStorage.putLong(context(), "last_prompted", System.currentTimeMillis() - 8 * DAY);
        TestSupport.resetProcess();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shownWith(R.id.rate_callaza_button).findViewById(R.id.rate_callaza_button).performClick();
        // Rate opens the store's details link for this package.
        assertEquals("market://details?id=" + context().getPackageName(),
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
        controller.pause().resume();
        assertNull(shownWith(R.id.rate_callaza_button));
        assertTrue(PrefsStorage.hasValue(context(), "dont_show_again"));
    }
}
