/*
 * Handles a focus-mode Boolean by hiding or showing distracting apps and widgets on this
 * fragment's cell layout. It refreshes the usage-time text and color of each child tagged with an
 * AppInfo, then re-runs updateFolders with the stored folders. When spareInt1 is 1 and spareInt2
 * equals this fragment's screen, every visible child is also given a scale pulse.
 */
package app.home;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.drag.EnlargeScaleRunnable;
import app.drag.ResetScaleRunnable;
import app.focus.AppConfig;
import app.info.AppInfo;
import app.launcher.AppsInfoManager;
import app.shared.helpers.AppUtils;

import com.callaza.R;

import java.util.Objects;

public final class HomeFocusObserver implements androidx.lifecycle.Observer {

    public final HomeFragment fragment;

    public HomeFocusObserver(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        HomeFragment homeFragment = this.fragment;
        // The emitted value must be non-null, because it is unboxed below.
        Boolean bool = (Boolean) obj;
        Objects.requireNonNull(homeFragment);
        Log.d("HomeFragment", "Focus mode changed to " + bool);
        boolean booleanValue = bool.booleanValue();
        homeFragment.cellLayout.hideDistractingApps(booleanValue);
        ViewGroup viewGroup = homeFragment.cellLayout;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            // Children without an AppInfo tag are skipped. That includes widget holders, which
            // HomeWidgetsObserver tags with a WidgetInfo.
            if (!(childAt == null || childAt.getTag() == null || !(childAt.getTag() instanceof AppInfo))) {
                AppInfo appInfo = (AppInfo) childAt.getTag();
                TextView textView = (TextView) childAt.findViewById(R.id.usageTime);
                // Views inflated from the hide-time layout have no usageTime view, so this lookup
                // returns null for them and their label is left alone.
                if (textView != null) {
                    textView.setText(AppUtils.formatDuration(AppsInfoManager.getInstance().getUsageTime(appInfo.packageName)));
                    // Uses the same color rule as HomeAppsObserver: white for focus apps and the
                    // other color for the rest.
                    textView.setTextColor(viewGroup.getContext().getColor(AppsInfoManager.getInstance().isFocusApp(appInfo.packageName) ? R.color.white : R.color.Callaza));
                }
            }
        }
        homeFragment.cellLayout.hideWidgets(booleanValue);
        homeFragment.updateFolders(homeFragment.folders);
        if (AppConfig.getInstance(homeFragment.activityContext).spareInt1 == 1 && AppConfig.getInstance(homeFragment.activityContext).spareInt2 == homeFragment.screen) {
            ViewGroup animatedGroup = homeFragment.cellLayout;
            int animatedCount = animatedGroup.getChildCount();
            for (int i = 0; i < animatedCount; i++) {
                View child = animatedGroup.getChildAt(i);
                // 0 is View.VISIBLE, so hidden children are not pulsed.
                if (child != null && child.getVisibility() == 0) {
                    // EnlargeScaleRunnable runs 100 ms after posting and ResetScaleRunnable at 200
                    // ms, so they fire in that order on each child.
                    child.postDelayed(new EnlargeScaleRunnable(child), 100);
                    child.postDelayed(new ResetScaleRunnable(child), 200);
                }
            }
        }
    }
}
