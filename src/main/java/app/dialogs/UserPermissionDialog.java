/*
 * Shows a full-screen dialog listing the permissions the app needs, one row each, with a switch
 * showing whether that permission is already granted. The dialog object and the shown flag are
 * static, so one dialog is shared by all instances, and a second construction while it is shown
 * builds nothing. FeatureGate.useAsHomeApp picks the layout and decides whether the home app row
 * exists. Tapping a row or its switch passes a request code to requestPermission, which calls the
 * matching PermissionManager request. Greyscale on the pager is off while the dialog is up and is
 * recomputed in dismiss().
 */
package app.dialogs;

import android.app.Dialog;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.focus.FeatureGate;
import app.focus.PermissionManager;
import app.launcher.GreyscaleHelper;
import app.launcher.LockStateChecker;

import com.callaza.R;
import com.callaza.activities.MainActivity;
import com.callaza.custom_ui.MySwitch;

public class UserPermissionDialog {
    /**
     * Used by requestPermission to start the system requests and by the rows to load strings and
     * icons.
     */
    public MainActivity activity;
    /**
     * May be null; greyscale is then left untouched both on show and on dismiss.
     */
    public ViewPager2 pager;
    /**
     * Static guard allowing one permission dialog at a time. Only dismiss() resets it, and only
     * when a dialog exists; closing the dialog with back goes through dismiss() too.
     */
    public static boolean shown = false;
    /**
     * Shared across instances, so dismiss() on any instance closes whichever dialog was last
     * built.
     */
    public static Dialog permissionDialog;


    public UserPermissionDialog(MainActivity activity, ViewPager2 pager){
        this.activity = activity;
        this.pager = pager;

        // activity and pager are already set, so an instance that returns here can still run
        // dismiss() on the shared dialog.
        if(shown)return;
        shown = true;

        // Closes a dialog left over from an earlier instance before replacing the reference.
        if(permissionDialog != null){
            permissionDialog.dismiss();
        }
        permissionDialog = new Dialog(activity);
        permissionDialog.setContentView(FeatureGate.getInstance(activity).useAsHomeApp? R.layout.user_permission_dialog:R.layout.user_permission_dialog_without_home_permission);

        Button cancel = permissionDialog.findViewById(R.id.cancelButtonUserPermission);

        // Stretches the window to fill the screen and makes its background transparent so the
        // layout's own background shows.
        if( permissionDialog.getWindow() != null ){
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom( permissionDialog.getWindow().getAttributes() );
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            permissionDialog.getWindow().setAttributes( lp );
            permissionDialog.getWindow().setBackgroundDrawableResource( R.drawable.transparent );
        }

        cancel.setOnClickListener(new PermissionCancelListener(this));
        // Back cancels the dialog; routing that into dismiss() resets the flag and the greyscale
        // the same way the cancel button does.
        permissionDialog.setOnCancelListener(dialog -> dismiss());

        // Request codes: 1 notification access, 2 usage access, 3 overlay, 4 home app
        if(permissionDialog != null){
            if(FeatureGate.getInstance(activity).useAsHomeApp){
                setupPermissionRow(permissionDialog.findViewById(R.id.permissionHomeApp), R.drawable.ic_home_white, activity.getString(R.string.permission_home_app_title), 4, activity.getString(R.string.permission_home_app_explanation), PermissionManager.getInstance().isDefaultHomeApp(activity));
            }
            setupPermissionRow(permissionDialog.findViewById(R.id.permissionNotification), R.drawable.ic_notifications_white, activity.getString(R.string.permission_notification_title), 1, activity.getString(R.string.permission_notification_explanation), PermissionManager.getInstance().isNotificationAccessGranted(activity));
            setupPermissionRow(permissionDialog.findViewById(R.id.permissionUsageAccess), R.drawable.ic_data_usage_wite, activity.getString(R.string.permission_usage_access_title), 2, activity.getString(R.string.permission_usage_access_explanation), PermissionManager.getInstance().hasUsageAccess(activity));
            setupPermissionRow(permissionDialog.findViewById(R.id.permissionOverlay), R.drawable.ic_overlay_white, activity.getString(R.string.permission_overlay_title), 3, activity.getString(R.string.permission_overlay_explanation), Settings.canDrawOverlays(activity));
        }

        // Greyscale is switched off while the dialog is up; dismiss() sets it again.
        permissionDialog.show();
        if(pager != null){
            GreyscaleHelper.getInstance().setGreyscale(pager, false);
        }
    }

    public void dismiss(){
        if(permissionDialog != null){
            permissionDialog.dismiss();
            shown = false;
        }
        if(pager != null){
            // Recomputes greyscale from whether blocking is enabled rather than restoring the
            // earlier value.
            GreyscaleHelper.getInstance().setGreyscale(pager, GreyscaleHelper.getInstance().shouldApplyGreyscale(LockStateChecker.isBlockingEnabled()));
        }

    }

    /**
     * Fills one included row and wires both the row and its switch to the same request code.
     * checked only reflects the state at build time and is not refreshed here.
     */
    public final void setupPermissionRow(View row, int iconRes, String title, int requestCode, String explanation, boolean checked) {
        ImageView icon = row.findViewById(R.id.permissionIcon);
        TextView name = row.findViewById(R.id.permissionName);
        TextView explanationText = row.findViewById(R.id.permissionExplanation);
        MySwitch permissionSwitch = row.findViewById(R.id.permissionSwitch);

        icon.setImageDrawable(activity.getDrawable(iconRes));
        name.setText(title);
        explanationText.setText(explanation);
        permissionSwitch.setChecked(checked);
        // setOnClickListener below makes the switch clickable again, so a tap on it reaches its
        // own listener rather than the row's.
        permissionSwitch.setClickable(false);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermission(UserPermissionDialog.this, requestCode);
            }
        });
        permissionSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inverts the switch's checked state before the request; the row's listener leaves
                // the switch as it is.
                permissionSwitch.setChecked(!permissionSwitch.isChecked());
                requestPermission(UserPermissionDialog.this, requestCode);
            }
        });
    }

    /**
     * Codes match those set in the constructor; any other code matches no case and nothing is
     * requested.
     */
    public static void requestPermission(UserPermissionDialog userPermissionDialog, int requestCode){
        switch (requestCode) {
            case 4: PermissionManager.getInstance().requestHomeApp(userPermissionDialog.activity, userPermissionDialog.activity.getString(R.string.permission_home_message), userPermissionDialog.activity.getString(R.string.permission_home_app_title)); break;
            case 1: PermissionManager.getInstance().requestNotificationAccess(userPermissionDialog.activity, userPermissionDialog.activity.getString(R.string.permission_notifications_message), userPermissionDialog.activity.getString(R.string.permission_notification_title)); break;
            case 2: PermissionManager.getInstance().requestUsageAccess(userPermissionDialog.activity, userPermissionDialog.activity.getString(R.string.permission_usage_access_message), userPermissionDialog.activity.getString(R.string.permission_usage_access_title)); break;
            case 3: PermissionManager.getInstance().requestOverlayPermission(userPermissionDialog.activity, userPermissionDialog.activity.getString(R.string.permission_overlay_message), userPermissionDialog.activity.getString(R.string.permission_overlay_title)); break;
        }
    }
}
