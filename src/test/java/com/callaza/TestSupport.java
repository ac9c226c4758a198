package com.callaza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;

import com.callaza.activities.MainActivity;
import com.callaza.local_db.AppDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import androidx.lifecycle.ViewModelProvider;

import app.launcher.AppsManager;
import app.launcher.LockStateChecker;
import app.network.UserSession;
import app.focus.PrefsStorage;

/** What the tests share: a fresh process state, installed apps, a signed-in user. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The app keeps its state in process-wide singletons; Robolectric keeps the process between
     * tests, so each test starts by dropping them, as a new process would.
     */
    public static void resetProcess() throws Exception {
        if (AppDatabase.instance != null) {
            AppDatabase.databaseWriteExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            AppDatabase.instance.close();
        }
        File classes = new File("target/classes");
        List<String> names = new ArrayList<>();
        collect(classes, classes, names);
        for (String name : names) {
            Class<?> type = Class.forName(name, false, TestSupport.class.getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                        && (field.getName().equals("instance") || field.getType() == type)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        MainActivity.crashLogger = null;
        MainActivity.savedConfig = null;
        MainActivity.resumed = false;
        LockStateChecker.appLocked = false;
        LockStateChecker.screenLocked = false;
        LockStateChecker.stateChanged = false;
    }

    private static void collect(File root, File dir, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String path = root.toPath().relativize(file.toPath()).toString();
            if (file.isDirectory()) {
                if (path.startsWith("app") || path.startsWith("com/callaza") || path.startsWith("c/d/a")) {
                    collect(root, file, names);
                }
            } else if (path.endsWith(".class") && !path.contains("$") && !path.matches(".*/R\\.class")) {
                names.add(path.substring(0, path.length() - 6).replace('/', '.'));
            }
        }
    }

    /** Installs a launchable app the way the package manager lists it. */
    public static void installApp(String packageName, String label) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(context().getPackageManager());
        pm.installPackage(packageInfo);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    /** Stores a signed-in user and, when asked, a finished tutorial. */
    public static void signIn(boolean tutorialDone) {
        PrefsStorage.saveUser(context(), new UserSession("Ann", "ann@example.org", "token", 7));
        if (tutorialDone) {
            PrefsStorage.putBoolean2(context(), "tutorial_general", true);
        }
    }

    /** Waits for the database writes queued so far, then lets the main looper deliver. */
    public static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            AppDatabase.databaseWriteExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        }
    }

    /** Waits in real time (Volley's threads answer on the main looper) until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The first column of each row that the query gives. */
    public static List<String> query(String sql) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = AppDatabase.instance.query(sql, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Statics that resetProcess leaves: the database it closed (its walk does not enter com/),
     * lifecycle's view-model factory, which keeps the first test's Application (the next view
     * models would open that test's database), and AppsManager's last scan (the next scan would
     * see no change and read no app).
     */
    public static void resetRemainingStatics() throws Exception {
        AppDatabase.instance = null;
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        AppsManager.resolveInfos = new ArrayList<>();
    }
}
