/*
 * Robolectric tests checking that app-usage data reaches four upload endpoints on a stub server
 * from four callers: the home screen's resume, a screen unlock, saving the distracting-app choice
 * and a package removal. They also check that nothing is sent without app-data consent or without
 * a signed-in user. Each test starts from a reset process, a fresh server, a signed-in account and
 * two installed apps. Setup also seeds one minute of Notes use yesterday, which the uploaded
 * bodies must report. The helpers count the bodies received at a path and read a field from the
 * newest one.
 */
package com.callaza.activities;

import static com.callaza.TestSupport.await;
import static com.callaza.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.callaza.R;
import com.callaza.TestSupport;
import com.callaza.activities.settings.SelectDistractingAppsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.focus.AppConfig;
import app.focus.PackageChangeReceiver;
import app.focus.PrefsStorage;
import app.unlock.ScreenUnlockReceiver;
import stubs.ApiServerStub;

/** Job 19: usage uploads (E10-E13) from the home screen and the other callers. */
@RunWith(RobolectricTestRunner.class)
public class UsageUploadsTest {

    /**
     * Endpoint paths the uploaders post to; count and last look up received bodies by these exact
     * strings.
     */
    private static final String ALL = "/api/v1/app-usage/all";
    private static final String FOCUS = "/api/v1/app-usage/focus";
    private static final String LAST_WEEK = "/api/v1/app-usage/last-week";
    private static final String PER_APP = "/api/v1/app-usage/per-app";

    private ApiServerStub server;

    @Before
    public void newProcess() throws Exception {
        // The reset runs before anything else, so the server, sign-in and installs below start
        // from an empty process state.
        TestSupport.resetProcess();
        server = TestSupport.startServer();
        server.addAccount("ann@example.org", "password1", "Ann", 7, true);
        TestSupport.signIn(true);
        // Signs in against this test's server URL with the account just added, so the uploaders
        // have a user to send for.
        TestSupport.signIn(server.url(), "ann@example.org", "password1");
        TestSupport.installApp("org.example.notes", "Notes");
        // distracting from the start: its name holds a social keyword
        TestSupport.installApp("org.example.wirechat", "Chat");
        // Notes was used for a minute yesterday at noon
        Calendar yesterday = Calendar.getInstance();
        // The hour is set before going back a day and the minutes stay as they are: at 09:30
        // today, this gives 12:30 yesterday, still inside the previous day.
        yesterday.set(Calendar.HOUR_OF_DAY, 12);
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        long noon = yesterday.getTimeInMillis();
        UsageStatsManager usage = (UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE);
        // A resume at noon and a pause 60000 ms later make the 60000 ms of Notes use that the
        // last-week and per-app bodies must contain.
        shadowOf(usage).addEvent("org.example.notes", noon, UsageEvents.Event.ACTIVITY_RESUMED);
        shadowOf(usage).addEvent("org.example.notes", noon + 60000, UsageEvents.Event.ACTIVITY_PAUSED);
    }

    @After
    public void stopServer() throws Exception {
        // The server stops before the reset, so no upload still in flight reaches a server after
        // the process state is cleared.
        TestSupport.stopServer(server);
        // leaves no open database or app scan to the tests that follow
        TestSupport.resetProcess();
    }

    private int count(String path) {
        return server.received(path).size();
    }

    /**
     * Parses the newest body at the path as JSON; with no body received, bodies.get(-1) throws, so
     * call it only after an await has seen the count.
     */
    private String last(String path, String field) throws Exception {
        List<String> bodies = server.received(path);
        return new JSONObject(bodies.get(bodies.size() - 1)).getString(field);
    }

    /**
     * Turns a comma-joined list into a set, so "Chat,Notes" and "Notes,Chat" compare equal
     * whatever order the uploader uses.
     */
    private static Set<String> labels(String joined) {
        return new HashSet<>(Arrays.asList(joined.split(",")));
    }

    @Test
    public void withConsentEachCallerSendsWhatTheUploadersCompute() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = home.get();
        TestSupport.settle();
        // consent given in the dialog of a later start
        PrefsStorage.putBoolean(context(), "logAppData", true);
        AppConfig.getInstance(activity).logAppData = true;
        home.pause().resume();
        // Each endpoint must be hit exactly once by the single resume.
        await(() -> count(ALL) == 1 && count(FOCUS) == 1 && count(LAST_WEEK) == 1 && count(PER_APP) == 1);
        assertEquals(labels("Chat,Notes"), labels(last(ALL, "all_apps")));
        // Chat counts as distracting, so only Notes is a focus app.
        assertEquals("Notes", last(FOCUS, "focus_apps"));
        assertTrue(last(LAST_WEEK, "usage_last_week").endsWith("\n\norg.example.notes:60000\n"));
        // One minute of use appears as 60000 ms per app and in total, and as "1m" in the readable
        // form.
        assertEquals("org.example.notes:60000,\n\ntotal_time_ms:60000\ntotal_time_pretty:1m",
                last(PER_APP, "usage_per_app"));

        new ScreenUnlockReceiver().onReceive(activity, new Intent(Intent.ACTION_USER_PRESENT));
        // An unlock sends only the last-week and per-app uploads again, so each of their counts
        // goes from 1 to 2.
        await(() -> count(LAST_WEEK) == 2 && count(PER_APP) == 2);

        // the choice of distracting apps saved: the focus apps as the screen sets them
        SelectDistractingAppsActivity select = Robolectric.buildActivity(SelectDistractingAppsActivity.class)
                .setup().get();
        GridView grid = select.findViewById(R.id.gridViewAppSelection);
        // Waits until both installed apps are listed, so the save below sees the full selection.
        await(() -> grid.getAdapter().getCount() == 2);
        select.findViewById(R.id.saveButtonSelectDistractingApps).performClick();
        await(() -> count(FOCUS) == 2);
        // Saving without changing anything keeps Chat distracting, so the focus list is still just
        // Notes.
        assertEquals("Notes", last(FOCUS, "focus_apps"));

        new PackageChangeReceiver(activity).onReceive(activity,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.notes")));
        // The check is at least 2 rather than exactly 2, so an extra upload from the removal does
        // not fail the test; the newest body must list only Chat.
        await(() -> count(ALL) >= 2);
        assertEquals("Chat", last(ALL, "all_apps"));
    }

    @Test
    public void withoutConsentToAppDataOrWithoutAUserNothingIsSent() throws Exception {
        // consent to data about the launcher's own use only
        PrefsStorage.putBoolean(context(), "userImprovesCallaza", true);
        // Consent to the launcher's own data is on, but app-data consent is off, so the unlock and
        // removal below must send nothing.
        PrefsStorage.putBoolean(context(), "logAppData", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new ScreenUnlockReceiver().onReceive(activity, new Intent(Intent.ACTION_USER_PRESENT));
        new PackageChangeReceiver(activity).onReceive(activity,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.notes")));
        // consent given, but signed out
        AppConfig.getInstance(activity).logAppData = true;
        // Consent is turned on in memory, but the user is cleared, so the second round tests the
        // signed-out case.
        AppConfig.getInstance(activity).user = null;
        new ScreenUnlockReceiver().onReceive(activity, new Intent(Intent.ACTION_USER_PRESENT));
        new PackageChangeReceiver(activity).onReceive(activity,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.wirechat")));

        // The real-time sleep lets background uploads run, and idling the main looper runs any
        // callbacks they posted, so the zero counts below are not read too early.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        for (String path : new String[] {ALL, FOCUS, LAST_WEEK, PER_APP}) {
            assertEquals(path, 0, count(path));
        }
    }
}
