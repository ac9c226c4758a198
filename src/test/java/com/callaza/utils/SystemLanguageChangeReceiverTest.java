/*
 * Robolectric tests that check that an ACTION_LOCALE_CHANGED broadcast makes the stored app labels
 * in app_info_table follow the labels the package manager now answers. Before each test the
 * process is reset, two apps are installed, a user is signed in and MainActivity is opened. One
 * test keeps that home screen running and expects the rows and the in-memory cache to be
 * relabelled at once. The other destroys the home screen and resets the process, then expects only
 * a "language_changed" preference, which the next MainActivity start consumes. Both tests check
 * that the user's is_focus_app choice survives relabelling.
 */
package com.callaza.utils;

import static com.callaza.TestSupport.await;
import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.query;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.callaza.TestSupport;
import com.callaza.activities.MainActivity;
import com.callaza.local_db.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.focus.PrefsStorage;
import app.launcher.AppsInfoCacheManager;
import app.launcher.AppsInfoManager;

/** Job 21: a change of the system language re-reads the apps' labels. */
@RunWith(RobolectricTestRunner.class)
public class SystemLanguageChangeReceiverTest {

    /**
     * The running home screen; the second test destroys it and puts a new one here, so closeHome
     * always tears down the current one.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
        installApp("org.example.notes", "Notes");
        installApp("org.example.maps", "Maps");
        signIn(true);
        // Robolectric's setup() drives the activity through create, start and resume.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // the home screen has read the stored apps
        await(() -> AppsInfoCacheManager.getInstance(TestSupport.context()).cachedApps.size() == 2);
    }

    @After
    public void closeHome() throws Exception {
        home.pause().stop().destroy();
        settle();
        // leave a fresh process to the next test
        TestSupport.resetProcess();
    }

    /** The package manager now answers the label in the new language. */
    private static void relabel(String packageName, String label) throws Exception {
        Context context = TestSupport.context();
        // The label is set both on the launcher activity entry, which is added as packageName +
        // ".Main" if missing, and on the application info, so the test does not depend on which of
        // the two the label reading uses.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(
                new ComponentName(packageName, packageName + ".Main")).nonLocalizedLabel = label;
        context.getPackageManager().getApplicationInfo(packageName, 0).nonLocalizedLabel = label;
    }

    /**
     * The assertions expect a single value in brackets, for example "[Notizen]", because they
     * compare the toString form of query's result. Package names are pasted into the SQL text, so
     * only this test's fixed names are passed.
     */
    private static String stored(String column, String packageName) {
        return query("SELECT " + column + " FROM app_info_table WHERE package_name = '" + packageName + "'").toString();
    }

    @Test
    public void languageChangeRereadsTheLabelsOfTheRunningHomeScreen() throws Exception {
        // the user has marked notes as distracting
        AppDatabase.instance.getOpenHelper().getWritableDatabase().execSQL(
                "UPDATE app_info_table SET is_focus_app = 0 WHERE package_name = ?", new Object[] {"org.example.notes"});
        // The row was changed through the open helper rather than a DAO, so Room's invalidation
        // tracker is asked to re-check the tables before the test waits for AppsInfoManager to see
        // the change.
        AppDatabase.instance.getInvalidationTracker().refreshVersionsAsync();
        await(() -> !AppsInfoManager.getInstance().isFocusApp("org.example.notes"));

        relabel("org.example.notes", "Notizen");
        relabel("org.example.maps", "Karten");
        // installed while no package broadcast reached the home screen: a social app comes in as distracting
        installApp("com.facebook.katana", "Facebook");
        TestSupport.context().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        settle();

        // The first check waits because the relabelling may finish after the broadcast returns;
        // the remaining checks run once it has.
        await(() -> stored("label", "org.example.notes").equals("[Notizen]"));
        assertEquals("[Karten]", stored("label", "org.example.maps"));
        // Notes keeps the 0 the user set even though its label changed, and maps keeps 1.
        assertEquals("[0]", stored("is_focus_app", "org.example.notes"));
        assertEquals("[1]", stored("is_focus_app", "org.example.maps"));
        // The app installed without a package broadcast still gets a row, stored as not a focus
        // app.
        assertEquals("[0]", stored("is_focus_app", "com.facebook.katana"));
        assertEquals("Notizen", AppsInfoCacheManager.getInstance(home.get()).cachedApps.get("org.example.notes").label);
        // The running home screen handled the change itself, so no flag is left for a later start.
        assertFalse(PrefsStorage.hasValue(home.get(), "language_changed"));
    }

    @Test
    public void withoutTheHomeScreenTheLabelsAreReadOnItsNextStart() throws Exception {
        // the user has marked notes as distracting
        AppDatabase.instance.getOpenHelper().getWritableDatabase().execSQL(
                "UPDATE app_info_table SET is_focus_app = 0 WHERE package_name = ?", new Object[] {"org.example.notes"});
        // The home screen is gone before the broadcast, so the receiver has no running home screen
        // to update.
        home.pause().stop().destroy();
        settle();
        // the broadcast starts a new process
        TestSupport.resetProcess();
        relabel("org.example.notes", "Notizen");
        TestSupport.context().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        settle();
        // Without a home screen the broadcast only records the flag.
        assertTrue(PrefsStorage.hasValue(TestSupport.context(), "language_changed"));

        home = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> stored("label", "org.example.notes").equals("[Notizen]"));
        // Maps was not relabelled, so its stored label stays "Maps".
        assertEquals("[Maps]", stored("label", "org.example.maps"));
        assertEquals("[0]", stored("is_focus_app", "org.example.notes"));
        // The new start has consumed the flag.
        assertFalse(PrefsStorage.hasValue(TestSupport.context(), "language_changed"));
    }
}
