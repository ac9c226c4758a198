package app.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callaza.R;
import com.callaza.custom_ui.MySwitch;

import app.focus.PermissionManager;
import app.home.BaseFragment;

/**
 * Tutorial page with three permission rows whose switches show the current grant state.
 */
public class TutorialPermissionFragment extends BaseFragment {

    public View rootView;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tutorial_permission_fragment, container, false);

        TextView headerText = rootView.findViewById(R.id.titleExplanation);
        TextView explanationText = rootView.findViewById(R.id.contentExplanation);
        ImageView icon = rootView.findViewById(R.id.icon);
        headerText.setText(R.string.header_tutorial_permissions);
        explanationText.setText(getString(R.string.explanation_tutorial_permissions));
        icon.setImageDrawable(requireActivity().getDrawable(R.drawable.ic_info_callaza));

        // Rows are built here and again in onResume, and each call replaces the click listeners
        // set before.
        setupPermissionRows(this.rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // setup the permission rows again, the state of the permissions may have changed
        setupPermissionRows(rootView);
    }

    /**
     * This only logs; the switches are refreshed in onResume rather than from the result here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Testy", "onActivityResult with requestCode " + requestCode + " and result code " + resultCode);

    }


    /**
     * This method sets up a permission row that shows if the user has granted a specific permission or not and displays an explanation of the permission.
     * @param permissionRow The top level view of the permission row.
     * @param icon The icon drawable to show in the permission row.
     * @param title The String title of the permission row.
     * @param permissionToRequest An int identifying the type of permission being displayed.
     * @param message The explanation of the permission that will be shown at the row.
     * @param isPermissionGranted A boolean stating if the user has granted permission or not.
     */
    public final void addPermissionRow(View permissionRow, int icon, final String title, final int permissionToRequest, String message, boolean isPermissionGranted) {
        ImageView iconView = permissionRow.findViewById(R.id.permissionIcon);
        TextView titleView = permissionRow.findViewById(R.id.permissionName);
        TextView explanationView = permissionRow.findViewById(R.id.permissionExplanation);
        MySwitch permissionSwitch = permissionRow.findViewById(R.id.permissionSwitch);
        iconView.setImageDrawable(requireContext().getDrawable(icon));
        titleView.setText(title);
        explanationView.setText(message);
        // The switch only shows the state passed in; it does not hold a permission of its own.
        permissionSwitch.setChecked(isPermissionGranted);
        permissionSwitch.setClickable(false);
        // A tap anywhere on the row asks for the permission given by permissionToRequest.
        permissionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermission(TutorialPermissionFragment.this, permissionToRequest);
            }
        });
        permissionSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Toggle the switch.
                permissionSwitch.setChecked(!permissionSwitch.isChecked());
                requestPermission(TutorialPermissionFragment.this, permissionToRequest);
            }
        });
    }


    /**
     * Request one of the permissions.
     * @param permissionFragment The current fragment to use as reference.
     * @param permissionType Either 1, 2, 3 or 4 which stand for notification access, usage access, draw overlay permission or home app respectively.
     */
    public static void requestPermission(TutorialPermissionFragment permissionFragment, int permissionType) {
        // Any value other than 1 to 4 falls through to default and asks for nothing.
        switch (permissionType) {
            case 1:
                PermissionManager.getInstance().requestNotificationAccess(permissionFragment.requireActivity(), permissionFragment.getString(R.string.permission_notifications_message), permissionFragment.getString(R.string.permission_notification_title));
                break;
            case 2:
                PermissionManager.getInstance().requestUsageAccess(permissionFragment.requireActivity(), permissionFragment.getString(R.string.permission_usage_access_message), permissionFragment.getString(R.string.permission_usage_access_title));
                break;
            case 3:
                PermissionManager.getInstance().requestOverlayPermission(permissionFragment.requireActivity(), permissionFragment.getString(R.string.permission_overlay_message), permissionFragment.getString(R.string.permission_overlay_title));
                break;
            case 4:
                PermissionManager.getInstance().requestHomeApp(permissionFragment.requireActivity(), permissionFragment.getString(R.string.permission_home_message), permissionFragment.getString(R.string.permission_title_home_app));
                break;
            default:
                break;
        }
    }


    /**
     * This method shows permission rows with the permission request and explanation of the permission.
     */
    public final void setupPermissionRows(View rootView) {
        // The ints 1, 2 and 3 passed here must match the cases in requestPermission. Type 4, home
        // app, has no row on this page.
        addPermissionRow(rootView.findViewById(R.id.permissionNotification)
                , R.drawable.ic_notifications_white
                , getString(R.string.permission_notification_title)
                , 1
                , getString(R.string.permission_notification_explanation)
                ,  PermissionManager.getInstance().isNotificationAccessGranted(requireActivity()));

        addPermissionRow(rootView.findViewById(R.id.permissionUsageAccess)
                , R.drawable.ic_data_usage_wite
                , getString(R.string.permission_usage_access_title)
                , 2
                , getString(R.string.permission_usage_access_explanation)
                , PermissionManager.getInstance().hasUsageAccess(requireActivity()));

        // Overlay state is read straight from Settings.canDrawOverlays, which needs API level 23
        // or higher, rather than through PermissionManager.
        addPermissionRow(rootView.findViewById(R.id.permissionOverlay)
                , R.drawable.ic_overlay_white
                , getString(R.string.permission_overlay_title)
                , 3
                , getString(R.string.permission_overlay_explanation)
                , Settings.canDrawOverlays(requireActivity()));
    }

}
