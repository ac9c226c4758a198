/*
 * Holds one lazily created shared instance that checks and requests the grants the app depends on:
 * usage-stats access, notification-listener access, drawing overlays and being the default home
 * app. Each request method first runs its matching check. If the grant is already there it shows a
 * short toast; otherwise it hands a system settings intent to PermissionRequester with a distinct
 * number (notification 1, usage 2, overlay 3, home 4). hasAllPermissions combines the checks and
 * skips the home check when FeatureGate turns useAsHomeApp off.
 */
package app.focus;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.widget.Toast;

import com.callaza.R;

import app.dialogs.PermissionRequester;
import app.dialogs.UserPermissionDialog;

public class PermissionManager {
    public static PermissionManager instance;
    public static UserPermissionDialog permissionDialog;

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static PermissionManager getInstance() {
        if(instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * Usage access, notification listener access and the overlay permission are always required.
     * Being the default home app is only required when FeatureGate's useAsHomeApp is on.
     */
    public boolean hasAllPermissions(Context context) {
        boolean checkHome= getInstance().isDefaultHomeApp(context);
        FeatureGate mFeatureGate = FeatureGate.getInstance(context);
        if(!mFeatureGate.useAsHomeApp) {checkHome=true;}
        // The && chain stops at the first false, so later checks run only after earlier ones pass.
        // The home lookup above runs even when its result is then overridden.
        return (checkHome && hasUsageAccess(context) && isNotificationAccessGranted(context) && Settings.canDrawOverlays(context));
    }

    /**
     * Does nothing while no dialog is stored.
     */
    public void dismissPermissionDialog() {
        if(permissionDialog!=null) {
           permissionDialog.dismiss();
        }
    }

    public boolean isNotificationAccessGranted(Context context) {
        String packageName = context.getPackageName();
        // The setting is one string listing the enabled listener components. A missing setting
        // means no access, and presence is a substring test on this package name.
        String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (flat != null) {
            return (flat.contains(packageName));
        }
        return false;
    }

    /**
     * A method to check for the permission to get usage stats.
     */
    public boolean hasUsageAccess(Context context) {
        boolean granted = false;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            // Only MODE_ALLOWED counts as granted. MODE_DEFAULT, MODE_IGNORED, a missing
            // AppOpsManager or a NameNotFoundException all leave granted false.
            if (appOpsManager != null) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            }
            granted = (appOpsManager != null && mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
       }
        return granted;
    }


    public boolean isDefaultHomeApp(Context context) {
    if (context==null) return false;
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    // With flags 0 the system returns the preferred HOME activity. When no default launcher is
    // chosen, it returns its own chooser, whose package differs, so the result is false.
    ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
    if (resolveInfo != null && resolveInfo.activityInfo != null) {
        return context.getPackageName().equals(resolveInfo.activityInfo.packageName);
    }
    return false;
}





        public void requestHomeApp(Activity context, String message, String title) {
            if (isDefaultHomeApp(context)) {
                AppUtils.showToast(context, context.getString(R.string.toast_already_set_as_home_app), Toast.LENGTH_SHORT);
            } else {
                Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
                // Title and message are passed to request in the opposite order from this method's
                // parameters.
                new PermissionRequester().request(context, title, message, intent, 4);
            }
        }

        public void requestNotificationAccess(Activity context, String message, String title) {
            if(isNotificationAccessGranted(context)) {
                AppUtils.showToast(context, context.getString(R.string.toast_notification_access_granted), Toast.LENGTH_SHORT);
            } else {
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                new PermissionRequester().request(context, title, message, intent, 1);
            }
        }

        public void requestOverlayPermission(Activity context, String message, String title){
            if (Settings.canDrawOverlays(context)) {
                AppUtils.showToast(context, context.getString(R.string.toast_overlay_permission_granted), Toast.LENGTH_SHORT);
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                new PermissionRequester().request(context, title, message, intent, 3);}
        }


        public void requestUsageAccess(Activity context, String message, String title) {
            if (hasUsageAccess(context)) {
                AppUtils.showToast(context, context.getString(R.string.toast_usage_access_granted), Toast.LENGTH_SHORT);
            } else {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                new PermissionRequester().request(context, title, message, intent, 2);
            }
        }
        }
