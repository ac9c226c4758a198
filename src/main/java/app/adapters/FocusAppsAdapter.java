/*
 * Shows every known app in a grid so the user can sort apps into focus apps and distracting apps.
 * focusApps holds the focus apps' package names and is the state that getView, row clicks and
 * toggleFocusApp all read and change. buildAppList and setAppList move that state between AppInfo
 * flags and the list: buildAppList sets each flag from focusApps, and setAppList fills focusApps
 * from the flags. A row's background shows its state: transparent for focus apps, grey for the
 * others.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.callaza.R;

import app.info.AppInfo;
import app.launcher.AppsInfoManager;
import app.launcher.LockStateChecker;
import app.shared.helpers.AppUtils;
import app.util.StringBuilderFactory;
import app.widget.AppItemViews;

import java.util.ArrayList;

public class FocusAppsAdapter extends AppListAdapter {
    /**
     * Package names; a row counts as a focus app only if its package is in this list.
     */
    public ArrayList<String> focusApps;

    public FocusAppsAdapter(Context context) {
        super(context, new ArrayList<>());
        focusApps = new ArrayList<>();
    }

    /**
     * Only ever removes: a package missing from the allowed-packages map leaves focusApps and its
     * row turns grey. A package found in the map stays, and a toast says it is always a focus app.
     */
    public static void toggleFocusApp(FocusAppsAdapter adapter, String packageName, String label, View view) {
        if (AppUtils.getAllowedPackages(view.getContext()).get(packageName) == null) {
            adapter.focusApps.remove(packageName);
            view.setBackgroundResource(R.drawable.bg_light_grey_rounded_corners);
        } else {
            app.focus.AppUtils.showToast(adapter.context, StringBuilderFactory.newJoinedBuilder(label, " ").append(adapter.context.getString(R.string.is_always_in_focus_apps)).toString(), Toast.LENGTH_SHORT);
        }
    }

    public ArrayList<AppInfo> buildAppList() {
        // Focus apps first, then all remaining apps as distracting.
        ArrayList<AppInfo> appInfoArrayList = new ArrayList<>();
        for (String packageString : focusApps) {
            // Packages the manager no longer knows are skipped.
            AppInfo appInfo = AppsInfoManager.getInstance().getAppInfo(packageString);
            if (appInfo != null) {
                // This sets the flag on the manager's own AppInfo objects, so other holders of
                // those objects see the change too.
                appInfo.focusApp = true;
                appInfoArrayList.add(appInfo);
            }
        }

        for (AppInfo appInfo : AppsInfoManager.getInstance().appInfos.values()) {
            if (!focusApps.contains(appInfo.packageName)) {
                appInfo.focusApp = false;
                appInfoArrayList.add(appInfo);
            }
        }

        return appInfoArrayList;
    }

    /**
     * Every app flagged focusApp is added to focusApps. The list is not cleared first, so packages
     * already there remain.
     */
    public void setAppList(ArrayList<AppInfo> appList) {
        allApps = appList;
        for (AppInfo appInfo : allApps) {
            if (appInfo.focusApp) {
                focusApps.add(appInfo.packageName);
            }
        }

        visibleApps = allApps;
        // A new filter is bound to the adapter whenever the list is replaced.
        this.filter = new AppSearchFilter(this);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AppItemViews holder;

        // View holder pattern: the views are looked up once when the row is inflated and then
        // reused from the tag.
        if (convertView == null) {
            holder = new AppItemViews();
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.app_grid_item_hide_time, parent, false);

            holder.icon = convertView.findViewById(R.id.appIcon);
            holder.title = convertView.findViewById(R.id.appLabel);
            convertView.setTag(holder);
        } else {
            holder = (AppItemViews) convertView.getTag();
        }

        AppInfo appInfo = visibleApps.get(position);
        // The click handler reads the package from the holder, so it must be updated on every bind
        // for recycled rows.
        holder.packageName = appInfo.packageName;
        holder.icon.setImageDrawable(AppsInfoManager.getInstance().getIcon(appInfo.packageName));

        holder.title.setText(appInfo.label);

        if (focusApps.contains(appInfo.packageName)) {
            convertView.setBackgroundResource(R.drawable.transparent);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_light_grey_rounded_corners);
        }


        // Three cases. With blocking enabled, a focus app can leave the focus apps only after
        // confirmation. With blocking off, a click toggles the app directly. With blocking enabled
        // and the app not a focus app, a toast asks for the key.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppItemViews tag = (AppItemViews) view.getTag();
                String pkg = tag.packageName;

                // While blocking is enabled, apps can only be moved out of the focus apps after confirmation
                if (LockStateChecker.isBlockingEnabled() && focusApps.contains(pkg)) {
                    FocusAppsAdapter adapter = FocusAppsAdapter.this;

                    // Allowed packages always stay focus apps, so no dialog is shown.
                    if (AppUtils.getAllowedPackages(view.getContext()).get(tag.packageName) != null) {
                        String label = tag.title.getText().toString();

                        app.focus.AppUtils.showToast(adapter.context, label + " " + adapter.context.getString(R.string.is_always_in_focus_apps), Toast.LENGTH_SHORT);
                    } else {

                        String label = tag.title.getText().toString();
                        // Pressing OK runs FocusRemoveConfirmListener, which calls toggleFocusApp
                        // with this row's holder and view.
                        AlertDialog dialog = new AlertDialog.Builder((Context)adapter.context)
                                .setTitle(R.string.header_non_distracting_to_distracting)
                                .setMessage(adapter.context.getString(R.string.explanation_non_distracting_to_distracting_1) + " "
                                        + label + " " + adapter.context.getString(R.string.explanation_non_distracting_to_distracting_2))
                                .setPositiveButton(adapter.context.getString(android.R.string.ok), new FocusRemoveConfirmListener(adapter, tag, view))
                                .setNegativeButton(android.R.string.cancel, null).show();

                    }
                } else if (!LockStateChecker.isBlockingEnabled()) {
                    if (focusApps.contains(pkg)) {

                        FocusAppsAdapter adapter = FocusAppsAdapter.this;
                        toggleFocusApp(adapter, pkg, tag.title.getText().toString(), view);
                    } else {
                        // Only the clicked row's background changes here; notifyDataSetChanged is
                        // not called.
                        focusApps.add(pkg);
                        view.setBackgroundResource(R.drawable.transparent);
                    }
                } else {
                    app.focus.AppUtils.showToast(context, context.getString(R.string.error_plug_in_callaza_key), Toast.LENGTH_SHORT);
                }
            }
        });

        return convertView;
    }
}
