/*
 * Builds the home-grid view for one app and launches that app when clicked. The app constructor
 * inflates one of two grid item layouts, chosen by the hideTimeUnderApps setting, and fills its
 * icon, label and optional usage time from AppsInfoManager. The inflated item is added as this
 * view's child, and its icon view is handed to the superclass. Clicks launch the package unless
 * the view is flagged as a tutorial drag source.
 */
package com.callaza.drag_and_drop;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.drag.AppIconView;
import app.info.AppInfo;
import app.launcher.AppLauncher;
import app.launcher.AppsInfoManager;
import app.focus.AppConfig;
import app.shared.helpers.AppUtils;

import com.callaza.R;
import com.callaza.custom_ui.VertNestedScrollableHost;

public class AppDragSource extends AppIconView {
    public AppInfo appInfo;
    public VertNestedScrollableHost nestedScrollableHost;
    public View itemView;

    public TextView usageTimeView;
    public boolean tutorialDragSource;

    public AppDragSource(Context context, AppInfo appInfo) {
        super(context);
        // appInfo must be set before setLayout, which reads its package name and label.
        this.appInfo = appInfo;
        setPackageName(appInfo.packageName);
        setLayout(context);
    }

    /**
     * Leaves appInfo null and builds no layout, so performClick skips the launch.
     */
    public AppDragSource(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Walks up the parents until one is a VertNestedScrollableHost and caches it; a null result is
     * searched again on the next call.
     */
    private VertNestedScrollableHost getNestedScrollableHost() {
        if (nestedScrollableHost == null) {
            View v = (View) getParent();
            while (v != null && !(v instanceof VertNestedScrollableHost)) {
                v = (View) v.getParent();
            }
            nestedScrollableHost = (VertNestedScrollableHost) v;
        }
        return nestedScrollableHost;
    }

    private void setLayout(Context context) {
        if (AppConfig.getInstance(getContext()).hideTimeUnderApps) {
            itemView = View.inflate(context, R.layout.app_grid_item_hide_time, null);
        } else {
            itemView = View.inflate(context, R.layout.app_grid_item, null);
        }
        itemView.setLayoutParams(new CellLayout.LayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)));
        AppCompatImageView appicon = itemView.findViewById(R.id.appIcon);
        TextView appLabel = itemView.findViewById(R.id.appLabel);
        // usageTimeView stays null when the time is hidden, since that layout is used.
        if (!AppConfig.getInstance(getContext()).hideTimeUnderApps) {
            usageTimeView = itemView.findViewById(R.id.usageTime);
            usageTimeView.setText(AppUtils.formatDuration(AppsInfoManager.getInstance().getUsageTime(appInfo.packageName)));
            // Shown in white when the package is a focus app, and in the Callaza color otherwise.
            usageTimeView.setTextColor(context.getColor(AppsInfoManager.getInstance().isFocusApp(appInfo.packageName) ? R.color.white : R.color.Callaza));
        }
        appicon.setImageDrawable(AppsInfoManager.getInstance().getIcon(appInfo.packageName));
        appLabel.setText(appInfo.label);
        this.addView(itemView);
        super.setImageView(appicon);
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Log.d("AppDragSource", "App drag source clicked.");
        if (!tutorialDragSource) {
            // Launches an app if it's not a tutorial drag source
            if (appInfo != null) {
                AppLauncher.getInstance().launchApp(appInfo.packageName, getContext());
            }
        }
        // Returns false whether or not an app was launched.
        return false;
    }

    public void setTutorialDragSource(boolean tutorialDragSource) {
        this.tutorialDragSource = tutorialDragSource;
    }
}
