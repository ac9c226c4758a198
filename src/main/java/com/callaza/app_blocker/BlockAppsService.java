/*
 * Runs as a foreground service whose receivers and timer are set up again on each start command.
 * onStartCommand enters the foreground, replaces the four broadcast receivers kept in
 * ReceiverManager's static fields, and starts a Timer that runs ForegroundCheckTask against this
 * service. handleForegroundApp posts either an overlay task or a toast and a refresh onto a
 * main-thread Handler, so those tasks run on the main thread whatever thread calls it. onDestroy
 * cancels the timer, unregisters the same receivers and sends an explicit broadcast to
 * BlockAppsServiceRestarter.
 */
package com.callaza.app_blocker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import app.focus.ActivityHolder;
import app.focus.PackageChangeReceiver;
import app.focus.PowerReceiver;
import app.receiver.ReceiverManager;
import app.notification.NotificationHelper;
import app.overlay.ForegroundCheckTask;
import app.overlay.OverlayWindow;
import app.overlay.RefreshTask;
import app.overlay.ShowOverlayTask;
import app.overlay.ToastTask;
import app.unlock.ScreenUnlockReceiver;
import app.usb.UsbEventReceiver;
import app.shared.helpers.AppUtils;

import com.callaza.R;
import com.callaza.activities.MainActivity;

import java.util.Timer;

public class BlockAppsService extends Service
{
    public int counter = 0;
    /**
     * At most one timer is kept: onStartCommand cancels any earlier one before replacing it, and
     * onDestroy cancels it and clears the field.
     */
    public Timer timer;
    public static final int flags;
    /**
     * Null until getHandler first runs; read it through getHandler so that it is created on
     * demand.
     */
    public Handler handler;
    public OverlayWindow overlayWindow;


    static
    {
        flags = 0;
    }

    /**
     * Returns true when an overlay was posted. Returns false when packageName is the settings
     * package, in which case a toast and refresh are posted instead. packageName must be
     * non-null. The settings package is looked up once and cached. If none resolves, the cache
     * stays null and the lookup repeats on the next call.
     */
    public final boolean handleForegroundApp(String appLabel, String packageName)
    {
        // The cache is a static field of app.focus.AppUtils, so it is shared across the process
        // and outlives this service instance.
        if(app.focus.AppUtils.settingsPackage == null) {
            app.focus.AppUtils.settingsPackage = AppUtils.getDefaultPackageForIntent(new Intent("android.settings.SETTINGS"), this);
        }
        // While the cache is still null this equals is false, so every package takes the overlay
        // branch until the settings package resolves.
        if(!packageName.equals(app.focus.AppUtils.settingsPackage)) {
            Context context = this.getApplicationContext();
            Log.d("BlockAppsService", "Posting on handler to overlay app with label " + appLabel);
            getHandler().post(new ShowOverlayTask(this, appLabel, context));
            return true;
        } else {
            Log.d("BlockAppsService", "Package in foreground was Android settings, and setting is not in focus apps. Launching home app");
            String settingToastMessage = this.getString(R.string.android_settings) + " " + this.getString(R.string.toast_error_distracting_app);
            getHandler().post(new ToastTask(this, settingToastMessage));
            // Both tasks go onto the same main-looper handler in this order, so the toast runs
            // before the refresh.
            getHandler().post(new RefreshTask(this));
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind; the service is used only through start
        // commands.
        return null;
    }

    public final Handler getHandler()
    {
        // Creating the handler on the main looper means every task posted through it runs on the
        // main thread.
        if(this.handler == null) {
            this.handler = new Handler(this.getMainLooper());
        }
        return this.handler;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The foreground notification is started both here and in onStartCommand, always with id
        // 15, so a repeated call updates the one notification instead of adding another.
        startForegroundNotification();
        Log.d("BlockAppsService", "onCreate");
    }

    public final void startForegroundNotification()
    {
        // From Android O a notification needs a channel, so a low-importance channel is created
        // first; older versions accept a bare Notification.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("BlockAppsService", "Starting own foreground task");
            String channelId = "Background Service";
            NotificationHelper.getInstance(this.getApplicationContext()).createChannel(channelId, "", NotificationManager.IMPORTANCE_LOW);
            Intent settingsIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, settingsIntent, 0);
            String message = getString(R.string.explanation_block_apps);
            String title = getString(R.string.header_block_apps);
            Notification notification = new Notification.Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setContentIntent(pendingIntent)
                .build();
            startForeground(15, notification);
        } else {
            Log.d("BlockAppsService", "Starting default foreground task (pre-O)");
            startForeground(15, new Notification());
        }
    }

    @Override
    public void onDestroy()
    {
        Log.d("BlockAppsService", "onDestroy BlockAppsService");
        super.onDestroy();
        Log.d("BlockAppsService", "Stopping timer");
        // Cancelling stops further scheduled checks, and clearing the field drops the reference to
        // the cancelled Timer.
        if(timer != null) 
        {
            timer.cancel();
            timer = null;
        }
        Context context = this.getApplicationContext();
        ReceiverManager current = ReceiverManager.instance;
        // If the shared manager is missing or has lost its context, a new one is built on the
        // application context so the unregister calls have a context to use.
        if(current == null || current.context == null) {
            ReceiverManager.instance = new ReceiverManager(context);
        }
        ReceiverManager manager = ReceiverManager.instance;
        manager.unregisterQuietly(ReceiverManager.usbEventReceiver);
        manager.unregisterQuietly(ReceiverManager.powerReceiver);
        manager.unregisterQuietly(ReceiverManager.packageChangeReceiver);
        manager.unregisterQuietly(ReceiverManager.screenUnlockReceiver);
        Intent broadcastIntent = new Intent();
        // The intent names BlockAppsServiceRestarter by class, so the broadcast goes to that
        // receiver only.
        broadcastIntent.setAction("restart.block.apps");
        broadcastIntent.setClass(this, BlockAppsServiceRestarter.class);
        this.sendBroadcast(broadcastIntent);
        return;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        Log.d("BlockAppsService", "onTaskRemoved BlockAppsService");
        super.onTaskRemoved(rootIntent);
        return;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        startForegroundNotification();
        Log.d("BlockAppsService", " onStartCommand() method.");
        Context context = this.getApplicationContext();
        ReceiverManager current = ReceiverManager.instance;
        if(current == null || current.context == null) {
            ReceiverManager.instance = new ReceiverManager(context);
        }
        ReceiverManager manager = ReceiverManager.instance;
        // Old receivers are unregistered before new ones are made, so repeated start commands do
        // not leave earlier instances registered alongside the new ones.
        manager.unregisterQuietly(ReceiverManager.usbEventReceiver);
        manager.unregisterQuietly(ReceiverManager.powerReceiver);
        manager.unregisterQuietly(ReceiverManager.packageChangeReceiver);
        manager.unregisterQuietly(ReceiverManager.screenUnlockReceiver);
        ReceiverManager.powerReceiver = new PowerReceiver();
        IntentFilter powerFilter = new IntentFilter();
        powerFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        powerFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        // Registration goes through the manager's context, which is the application context
        // whenever the manager was created in this service, not through the service itself.
        manager.context.registerReceiver(ReceiverManager.powerReceiver, powerFilter);
        ReceiverManager.usbEventReceiver = new UsbEventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        manager.context.registerReceiver(ReceiverManager.usbEventReceiver, filter);
        // The package receiver gets whatever activity ActivityHolder holds at the moment this
        // start command arrives.
        ReceiverManager.packageChangeReceiver = new PackageChangeReceiver(ActivityHolder.getInstance().activity);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // PACKAGE_ADDED and PACKAGE_REMOVED intents carry a package: data URI, so without this
        // scheme the filter would match neither action.
        packageFilter.addDataScheme("package");
        manager.context.registerReceiver(ReceiverManager.packageChangeReceiver, packageFilter);
        ReceiverManager.screenUnlockReceiver = new ScreenUnlockReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction("android.intent.action.USER_PRESENT");
        screenFilter.addAction("android.intent.action.SCREEN_OFF");
        screenFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        manager.context.registerReceiver(ReceiverManager.screenUnlockReceiver, screenFilter);
        super.onStartCommand(intent, flags, startId);
        Log.d("BlockAppsService", "Starting timer");
        // A timer from an earlier start is stopped, so only one runs the foreground checks.
        if (timer != null) timer.cancel();
        timer = new Timer();
        ForegroundCheckTask timerTask = new ForegroundCheckTask(this);
        // The first check runs after 1300 ms and then every 1000 ms, at about 1.3 s, 2.3 s and 3.3
        // s after the start command. Timer runs its tasks on one background thread, not the main
        // thread.
        timer.schedule(timerTask, 1300L, 1000L);
        // The system recreates the service after killing it.
        return START_STICKY;
    }
}
