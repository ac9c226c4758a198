package com.callaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.callaza.activities.MainActivity;
import com.callaza.app_blocker.BlockAppsService;
import com.callaza.drag_and_drop.CellLayout;
import com.callaza.local_db.AppDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import app.drag.DragFacade;
import app.launcher.AppsManager;
import app.launcher.LockStateChecker;
import app.network.UserSession;
import app.shared.helpers.AppUtils;
import app.focus.PrefsStorage;
import stubs.ApiServerStub;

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
        app.launcher.AppsManager.resolveInfos = new ArrayList<>();
        // AndroidX keeps the first Application in a static view-model factory
        Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        app.dialogs.UserPermissionDialog.permissionDialog = null;
        app.dialogs.UserPermissionDialog.shown = false;
        app.dialogs.AskHomeAppDialog.visible = false;
        app.focus.PermissionManager.permissionDialog = null;
        app.focus.AppUtils.settingsPackage = null;
    }

    private static void collect(File root, File dir, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String path = root.toPath().relativize(file.toPath()).toString();
            if (file.isDirectory()) {
                if (path.startsWith("app") || "com/callaza/".startsWith(path + "/") || path.startsWith("com/callaza")
                        || "c/d/a/".startsWith(path + "/") || path.startsWith("c/d/a")) {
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
            PrefsStorage.putBoolean(context(), "tutorial_general", true);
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

    /** Starts the server stand-in on a free port and points the app's requests at it. */
    public static ApiServerStub startServer() throws Exception {
        ApiServerStub server = ApiServerStub.start(0);
        System.setProperty("callaza.api", server.url());
        return server;
    }

    /** Stops the stand-in; the app's requests go to the hosts written in the code again. */
    public static void stopServer(ApiServerStub server) {
        System.clearProperty("callaza.api");
        server.stop();
    }

    /**
     * Lets the test host's HttpURLConnection send PATCH (Volley's method 7), as Android's does: the
     * JDK's refuses any method outside its fixed list, so PATCH is added to that list.
     */
    public static void allowPatch() throws Exception {
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        Field methods = HttpURLConnection.class.getDeclaredField("methods");
        Object base = unsafe.staticFieldBase(methods);
        long offset = unsafe.staticFieldOffset(methods);
        String[] known = (String[]) unsafe.getObjectVolatile(base, offset);
        if (!Arrays.asList(known).contains("PATCH")) {
            String[] withPatch = Arrays.copyOf(known, known.length + 1);
            withPatch[known.length] = "PATCH";
            unsafe.putObjectVolatile(base, offset, withPatch);
        }
    }

    /** A USB device as the system lists it once attached. */
    public static UsbDevice usbDevice(int vendorId, int productId) {
        return new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 0, 0, 0, "maker", "key",
                "1.0", new UsbConfiguration[0], "serial", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "serial";
                    }
                });
    }

    /** Plugs a USB device in or out and sends the broadcast the system sends, then lets it arrive. */
    public static void plugUsb(UsbDevice device, boolean attached) throws Exception {
        UsbManager usbManager = (UsbManager) context().getSystemService(Context.USB_SERVICE);
        if (attached) {
            shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        } else {
            shadowOf(usbManager).removeUsbDevice(device);
        }
        context().sendBroadcast(new Intent(attached ? UsbManager.ACTION_USB_DEVICE_ATTACHED
                : UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        settle();
    }

    /** Starts the blocker as the app asks Android to start it (destroy it in @After). */
    public static ServiceController<BlockAppsService> startBlocker() {
        AppUtils.ensureBlockerServiceRunning(context());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BlockAppsService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(BlockAppsService.class, started).create().startCommand(0, 1);
    }

    /** Drops the database a test opened (call it in @After), so a later test reads none of its rows. */
    public static void closeDatabase() throws Exception {
        if (AppDatabase.instance != null) {
            AppDatabase.databaseWriteExecutor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            AppDatabase.instance.close();
            AppDatabase.instance = null;
        }
    }

    /**
     * Signs the account in at the stand-in (E1) and stores the "User" it answers, token included, as
     * the app's sign-in does; the account must have been added to the stand-in first.
     */
    public static void signIn(String apiUrl, String email, String password) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(apiUrl + "/api/v1/user/signin").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(new org.json.JSONObject().put("email", email)
                .put("password", password).toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        org.json.JSONObject answer = new org.json.JSONObject(new String(
                connection.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        org.json.JSONObject user = answer.getJSONObject("user");
        PrefsStorage.saveUser(context(), new UserSession(user.getString("display_name"), email,
                answer.getString("token"), user.getInt("ID")));
    }

    /** Starts the home screen in touch mode, as a finger reaches it, and lets it settle. */
    public static MainActivity startHome() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Sends one touch event to the view at x, y of its own coordinates. */
    public static void touch(View view, int action, float[] point) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, point[0], point[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Puts a finger down on the view and holds it past the long-press timeout. */
    public static void longPress(View view, float[] point) {
        touch(view, MotionEvent.ACTION_DOWN, point);
        shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + 300, TimeUnit.MILLISECONDS);
    }

    /** The centre of a cell of the first home grid, in the coordinates of the drag layer. */
    public static float[] cellCentre(MainActivity home, int x, int y) {
        Rect origin = new Rect();
        home.dragLayer.offsetDescendantRectToMyCoords(DragFacade.getInstance().cellLayouts[0], origin);
        return new float[] {origin.left + (x + 0.5f) * CellLayout.cellWidth, origin.top + (y + 0.5f) * CellLayout.cellHeight};
    }

    /** The view placed on a cell of the first home grid, or null. */
    public static View viewAt(int x, int y) {
        CellLayout grid = DragFacade.getInstance().cellLayouts[0];
        for (int i = 0; i < grid.getChildCount(); i++) {
            CellLayout.LayoutParams params = (CellLayout.LayoutParams) grid.getChildAt(i).getLayoutParams();
            if (params.cellX == x && params.cellY == y) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** The centre of a view in the coordinates of one of its ancestors. */
    public static float[] centreIn(ViewGroup ancestor, View view) {
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        ancestor.offsetDescendantRectToMyCoords(view, rect);
        return new float[] {rect.exactCenterX(), rect.exactCenterY()};
    }

    /**
     * Records that the app was in front on the day so many days ago, from the given hour on, for the
     * given minutes (under 60, so that sessions at different hours do not overlap).
     */
    public static void useApp(String packageName, int daysAgo, int hour, long minutes) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -daysAgo);
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, 0);
        UsageStatsManager manager = (UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(manager).addEvent(packageName, start.getTimeInMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
        shadowOf(manager).addEvent(packageName, start.getTimeInMillis() + minutes * 60000L,
                UsageEvents.Event.ACTIVITY_PAUSED);
    }

    /** Notification access, overlay drawing and usage access, as the user grants them in their screens. */
    public static void grantAllPermissions() {
        shadowOf((AppOpsManager) context().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, context().getApplicationInfo().uid, context().getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        Settings.Secure.putString(context().getContentResolver(), "enabled_notification_listeners",
                context().getPackageName() + "/com.callaza.notifications.NotificationListener");
        ShadowSettings.setCanDrawOverlays(true);
    }
}
