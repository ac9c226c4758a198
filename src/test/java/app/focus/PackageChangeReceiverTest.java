/*
 * Checks how package added and removed broadcasts change the stored app list once MainActivity has
 * started BlockAppsService and has been stopped. startLauncher builds the activity, waits until
 * its app cache holds the three apps installed in setup, then creates and starts the service from
 * the intent the activity recorded. broadcast sends a package intent, runs the main looper and
 * waits on the database write executor, so focusFlag's query of is_focus_app sees the receiver's
 * writes. The second test also signs in against a local API server and turns on logAppData, so
 * removals can be checked against the all-apps uploads the server records.
 */
package app.focus;

import static com.callaza.TestSupport.await;
import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.query;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;
import com.callaza.app_blocker.BlockAppsService;
import com.callaza.local_db.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import app.launcher.AppsInfoCacheManager;
import app.network.UserSession;
import stubs.ApiServerStub;

/** Job 20: package broadcasts reach the receiver that BlockAppsService registers. */
@RunWith(RobolectricTestRunner.class)
public class PackageChangeReceiverTest {

    /**
     * Both are assigned by startLauncher; stopLauncher destroys the service before the activity
     * after every test.
     */
    private ActivityController<MainActivity> home;
    private ServiceController<BlockAppsService> service;

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
        // Three apps are installed before the launcher starts, so its cache reaches size 3; the
        // one with a social package name is stored as distracting, flag 0.
        installApp("org.example.notes", "Notes");
        installApp("org.example.maps", "Maps");
        installApp("com.instagram.android", "Instagram");
    }

    @After
    public void stopLauncher() throws Exception {
        service.destroy();
        home.destroy();
        settle();
        // leave a fresh process to the next test
        TestSupport.resetProcess();
    }

    /** Signs in at the stand-in, as the login screen does, and stores its token for the user. */
    private static void signInAt(ApiServerStub server) throws Exception {
        // Posts a JSON body with the account's credentials to the sign-in path under the server
        // URL; closing the output stream in the try block finishes the request body.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/v1/user/signin").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{\"email\":\"ann@example.org\",\"password\":\"password1\"}".getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes Scanner return the whole response body as one token.
        String answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // Keeps only the quoted value after "token": and drops the rest, so {"token":"abc","id":7}
        // becomes abc; with the greedy leading .*, a body holding several such keys yields the
        // last value.
        String token = answer.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
        // Saving the session here makes startLauncher skip its own signIn, because the User
        // preference already exists.
        PrefsStorage.saveUser(TestSupport.context(), new UserSession("Ann", "ann@example.org", token, 7));
    }

    /**
     * The home screen as the user has it, and the blocker service it starts; then the user leaves
     * it for the store (the home screen stops).
     */
    private MainActivity startLauncher() throws Exception {
        // Signing in only when no user is stored keeps a session saved by signInAt.
        if (!PrefsStorage.hasValue(TestSupport.context(), "User")) {
            signIn(true);
        }
        PrefsStorage.putBoolean(TestSupport.context(), "tutorial_general", true);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = home.get();
        // the home screen has read the stored apps into memory and the cache
        await(() -> AppsInfoCacheManager.getInstance(activity).cachedApps.size() == 3);
        // Robolectric records the service start without running it, so the test builds
        // BlockAppsService from that very intent and drives create and startCommand itself.
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(BlockAppsService.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(BlockAppsService.class, start).create().startCommand(0, 1);
        // Every later broadcast in the tests therefore arrives while only the service is running.
        home.pause().stop();
        return activity;
    }

    /** Sends the broadcast and waits for the database writes of the receiver. */
    private static void broadcast(String action, String packageName, boolean replacing) throws Exception {
        // The package name travels as the data URI, for example package:org.example.maps, which is
        // where package broadcasts carry it.
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        if (replacing) {
            // EXTRA_REPLACING marks the removal and add that an update sends; the extra is only
            // put when true.
            intent.putExtra(Intent.EXTRA_REPLACING, true);
        }
        TestSupport.context().sendBroadcast(intent);
        // Idling the main looper delivers the broadcast, and the empty task submitted to the same
        // executor the receiver writes through is awaited for up to ten seconds before the caller
        // queries.
        shadowOf(Looper.getMainLooper()).idle();
        AppDatabase.databaseWriteExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    private static String focusFlag(String packageName) {
        // query's result prints as a list, so this gives [0] or [1] for one row and [] when the
        // package has no row.
        return query("SELECT is_focus_app FROM app_info_table WHERE package_name = '" + packageName + "'").toString();
    }

    @Test
    public void installsAreAddedRemovalsDeletedAndUpdatesKeepTheirRow() throws Exception {
        MainActivity activity = startLauncher();
        // The app with a social package name that was installed in setup starts out as
        // distracting.
        assertEquals("[0]", focusFlag("com.instagram.android"));

        installApp("com.facebook.katana", "Facebook");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.facebook.katana", false);
        assertEquals("social apps come in as distracting", "[0]", focusFlag("com.facebook.katana"));
        installApp("org.example.recipes", "Recipes");
        broadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.recipes", false);
        // A plain name such as org.example.recipes is stored as a focus app, flag 1.
        assertEquals("[1]", focusFlag("org.example.recipes"));

        // A removal and an add both marked as replacing keep the existing row and its flag 0
        // rather than deleting it.
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.instagram.android", true);
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.instagram.android", true);
        settle();
        assertEquals("an update keeps the row", "[0]", focusFlag("com.instagram.android"));

        // A real removal needs the package gone from the package manager too; afterwards the row,
        // the in-memory cache entry and the apps_info_cache preference all lack it.
        shadowOf(activity.getPackageManager()).removePackage("org.example.maps");
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "org.example.maps", false);
        settle();
        assertEquals("[]", focusFlag("org.example.maps"));
        assertFalse(AppsInfoCacheManager.getInstance(activity).cachedApps.containsKey("org.example.maps"));
        assertFalse(PrefsStorage.getString(activity, "apps_info_cache").contains("org.example.maps"));
    }

    @Test
    public void theUpdateMarkEndsWithTheAddAndARemovalIsUploadedOnce() throws Exception {
        ApiServerStub server = TestSupport.startServer();
        try {
            // The account must exist before signInAt posts to the server, and logAppData must be
            // true before startLauncher so that starting the launcher uploads the app list.
            server.addAccount("ann@example.org", "password1", "Ann", 7, true);
            signInAt(server);
            PrefsStorage.putBoolean(TestSupport.context(), "logAppData", true);
            startLauncher();
            await(() -> server.received("/api/v1/app-usage/all").size() == 1);
            // sent fixes the upload count after start, so the later checks count only the uploads
            // the broadcasts cause.
            int sent = server.received("/api/v1/app-usage/all").size();

            // an add of a package that the package manager does not know is skipped, and still
            // ends the update that a replacing removal began
            broadcast(Intent.ACTION_PACKAGE_REMOVED, "org.example.notes", true);
            broadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.gone", false);
            assertEquals("[]", focusFlag("org.example.gone"));
            installApp("com.snapchat.android", "Snapchat");
            broadcast(Intent.ACTION_PACKAGE_ADDED, "com.snapchat.android", false);
            // Although the removal of notes was marked replacing, this later add of another
            // package is still handled as a normal install.
            assertEquals("[0]", focusFlag("com.snapchat.android"));
            // With the update ended by the add above, this removal that is not replacing deletes
            // the notes row and triggers an upload.
            broadcast(Intent.ACTION_PACKAGE_REMOVED, "org.example.notes", false);
            assertEquals("[]", focusFlag("org.example.notes"));
            await(() -> server.received("/api/v1/app-usage/all").size() > sent);

            // a package that was never listed changes nothing and sends nothing
            broadcast(Intent.ACTION_PACKAGE_REMOVED, "org.example.unknown", false);
            // With no event to await, the loop gives any extra upload about half a second, ten
            // rounds of 50 ms, idling the main looper each round.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Exactly one upload came from the broadcasts, and it lists by label, comma separated
            // with no space, the apps from setup that remain.
            assertEquals(sent + 1, server.received("/api/v1/app-usage/all").size());
            assertEquals("{\"all_apps\":\"Maps,Instagram\"}", server.received("/api/v1/app-usage/all").get(sent));
        } finally {
            TestSupport.stopServer(server);
        }
    }
}
