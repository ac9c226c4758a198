/*
 * Installs a handler that records uncaught exceptions, as the process's default, and starts the
 * server stub with one account. It signs a user in locally, creates MainActivity twice and crashes
 * a thread, then checks that one message was stored in prefs and the crash was passed on once.
 * nextProcess simulates a restart. After the first restart the stored token is unknown to the
 * stub, so the report is posted but kept. After a real sign-in against the stub, the next restart
 * posts it again and it is removed. The last accepted body is checked for its crash_message and
 * debug_info fields.
 */
package com.callaza.activities;

import static com.callaza.TestSupport.await;
import static com.callaza.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callaza.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.focus.PrefsStorage;
import stubs.ApiServerStub;

/** Job 18: a crash is stored by CrashLogger and sent (E9) on the next resume of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportsTest {

    /**
     * Path on the stub under which posted crash report bodies are collected.
     */
    private static final String CRASH_REPORTS = "/api/v1/crash-reports";

    private ApiServerStub server;
    /**
     * Crashes that reach the handler installed before CrashLogger; expected to receive each crash
     * exactly once.
     */
    private final List<Throwable> systemHandled = new ArrayList<>();
    /**
     * Controls the current home activity; nextProcess tears it down and replaces it.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
        // the handler a process starts with, which CrashLogger passes each crash on to
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> systemHandled.add(e));
        // startServer points the app's API property at the stub.
        server = TestSupport.startServer();
        // Registers the same email and ID 7 that signIn(true) stores, but the stub has not issued
        // the locally stored token "token".
        server.addAccount("ann@example.org", "password1", "Ann", 7, true);
    }

    @After
    public void stopServer() throws Exception {
        // Removes the recording handler so later tests' crashes do not land in this list;
        // stopServer also clears the API property.
        Thread.setDefaultUncaughtExceptionHandler(null);
        TestSupport.stopServer(server);
        // leaves no open database or app scan to the tests that follow
        TestSupport.resetProcess();
    }

    private void nextProcess() throws Exception {
        // Runs the full teardown so the activity's pending work is queued before settle drains it.
        home.pause().stop().destroy();
        TestSupport.settle();
        // resetProcess clears MainActivity.crashLogger among the other singletons, and the
        // recording handler is then installed again, as a fresh process would start. The new
        // activity's setup resumes it, which is when stored reports are sent.
        TestSupport.resetProcess();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> systemHandled.add(e));
        home = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The stored crash messages that hold the text. */
    private static List<String> stored(String text) {
        List<String> found = new ArrayList<>();
        // The "error" entry holds the highest index used. Slots error1 to errorN are scanned, and
        // hasValue skips those already removed.
        for (int i = 1; i <= Integer.parseInt(PrefsStorage.getString(context(), "error")); i++) {
            String key = "error" + i;
            if (PrefsStorage.hasValue(context(), key) && PrefsStorage.getString(context(), key).contains(text)) {
                found.add(PrefsStorage.getString(context(), key));
            }
        }
        return found;
    }

    private List<String> sent(String text) {
        List<String> found = new ArrayList<>();
        // Collects every body posted to the crash-reports path whose text contains the marker.
        for (String body : server.received(CRASH_REPORTS)) {
            if (body.contains(text)) {
                found.add(body);
            }
        }
        return found;
    }

    @Test
    public void aCrashIsStoredOnceThenSentAndRemovedWhenTheServerTakesIt() throws Exception {
        // Stores user Ann with token "token", which the stub will refuse.
        TestSupport.signIn(true);
        // A second logger would store the crash twice, so the single stored message checked below
        // also covers this setup.
        Robolectric.buildActivity(MainActivity.class).setup();
        // the home screen created again in the same process adds no second logger
        home = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle();
        // Drops anything recorded during activity setup, so only the crash below is counted.
        systemHandled.clear();
        // The exception is uncaught on this thread, so it goes to the default handler, which
        // CrashLogger has replaced with its own.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // join returns only after the uncaught-exception handler has run, because it runs before
        // the thread ends.
        crashing.join();

        assertEquals(1, systemHandled.size());
        assertEquals("boom", systemHandled.get(0).getMessage());
        assertEquals(1, stored("boom").size());
        assertTrue(stored("boom").get(0).startsWith("Message:\nboom\n\nStack trace:\n"));

        // the stored token is no longer known: the server refuses and the report stays
        nextProcess();
        // Polls in real time because Volley answers from its own threads back on the main looper.
        await(() -> !sent("boom").isEmpty());
        // Gives the refusal time to arrive and be handled, so the check that the report is still
        // stored is not made too early.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stored("boom").size());

        // Signs in through the stub's endpoint, so the stored token is now one the stub issued and
        // will accept.
        TestSupport.signIn(server.url(), "ann@example.org", "password1");
        nextProcess();
        await(() -> stored("boom").isEmpty());
        List<String> sent = sent("boom");
        // The last body is the accepted one; earlier bodies come from the refused attempt.
        JSONObject report = new JSONObject(sent.get(sent.size() - 1));
        assertTrue(report.getString("crash_message").startsWith("Message:\nboom\n\nStack trace:\n"));
        // debug_info carries the app's version name and code.
        assertTrue(report.getString("debug_info").contains("APP Version Name: 1.5.3\n APP Version Code: 1"));
    }
}
