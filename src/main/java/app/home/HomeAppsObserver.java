/*
 * Places this screen's app icons when the home app-placement list emits. It first compares the new
 * list with the stored appEntries, index by index using equals, and returns when they match. A
 * null against a list, or a size difference, counts as a change. On a change it stores the list
 * and builds an icon view for each grid entity on this fragment's screen that fits. Each view gets
 * a label and, unless usage time is hidden, a formatted usage time, and goes to addViewToScreen.
 * Last it applies the blocking state to distracting apps and redraws.
 */
package app.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.drag.DragFacade;
import app.focus.AppConfig;
import app.info.AppGridEntry;
import app.info.AppInfo;
import app.info.GridEntity;
import app.launcher.AppsInfoManager;
import app.launcher.LockStateChecker;
import app.shared.helpers.AppUtils;

import com.callaza.R;
import com.callaza.drag_and_drop.CellLayout;

import java.util.Iterator;
import java.util.List;

public final class HomeAppsObserver implements androidx.lifecycle.Observer {

    public final HomeFragment fragment;

    public HomeAppsObserver(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Stays true when both lists are null, or when they have the same size and equal elements
        // at every index. For example, stored [A, B] against new [A, C] differs at index 1, which
        // is logged before the comparison stops.
        boolean unchanged = true;
        HomeFragment homeFragment = this.fragment;
        List list = (List) obj;
        List<AppGridEntry> currentEntries = homeFragment.appEntries;
        Log.d("COMPARE-LIST", "APPS LIST COMPARISON");
        // Exactly one null side counts as a change. When both are null, the code falls through
        // with unchanged still true and returns.
        if ((currentEntries == null && list != null) || (currentEntries != null && list == null)) {
            StringBuilder nullMessage = new StringBuilder("Compare null: ");
            nullMessage.append(currentEntries == null);
            nullMessage.append(", compare2 null: ");
            nullMessage.append(list == null);
            Log.d("COMPARE-LIST", nullMessage.toString());
            unchanged = false;
        } else if (currentEntries != null) {
            if (currentEntries.size() != list.size()) {
                StringBuilder sizeMessage = new StringBuilder("Lists had different sizes: compare size=");
                sizeMessage.append(currentEntries.size());
                sizeMessage.append(", compare2 size=");
                sizeMessage.append(list.size());
                Log.d("COMPARE-LIST", sizeMessage.toString());
                unchanged = false;
            } else {
                // The order matters, so the same entries in a new order count as a change. The
                // loop stops at the first unequal index.
                for (int i = 0; i < currentEntries.size(); i++) {
                    if (!currentEntries.get(i).equals(list.get(i))) {
                        StringBuilder diffMessage = new StringBuilder("Compare at ");
                        diffMessage.append(i);
                        diffMessage.append(" not equal:\n");
                        diffMessage.append(currentEntries.get(i).toString());
                        diffMessage.append("\nAND\n");
                        diffMessage.append(((AppGridEntry) list.get(i)).toString());
                        diffMessage.append("\n");
                        Log.d("COMPARE-LIST", diffMessage.toString());
                        unchanged = false;
                        break;
                    }
                }
            }
        }
        if (unchanged) {
            return;
        }
        Log.d("HomeFragment", "Apps list changed for screen " + homeFragment.screen);
        // The new list is stored before any view is built, so the next emission is compared
        // against it.
        homeFragment.appEntries = list;
        // A null list replacing a stored one adds no views, but the blocking and invalidate steps
        // below still run.
        Iterator it = list == null ? java.util.Collections.emptyIterator() : list.iterator();
        while (it.hasNext()) {
            AppGridEntry appGridEntry = (AppGridEntry) it.next();
            // The activity check is made per entry. While it returns null, no views are built for
            // any entry.
            if (homeFragment.getActivity() != null) {
                // One app entry can carry several grid items. Each one on this fragment's screen
                // produces its own view.
                for (GridEntity gridEntity : appGridEntry.gridItems) {
                    Log.d("HomeFragment", "Retrieved changed app info from DB: " + gridEntity);
                    if (gridEntity.screen == homeFragment.screen) {
                        Log.d("HomeFragment", "Screen match!");
                        AppInfo appInfo = new AppInfo(appGridEntry.app);
                        appInfo.installTime = AppsInfoManager.getInstance().getUsageTime(appInfo.packageName);
                        appInfo.cellX = gridEntity.cellX;
                        appInfo.cellY = gridEntity.cellY;
                        appInfo.screen = gridEntity.screen;
                        Log.d("HomeFragment", "Retrieved changed app info from DB: " + appInfo);
                        // Entries for which fitsInScreen returns false get no view.
                        if (homeFragment.fitsInScreen(appInfo)) {
                            Log.d("HomeFragment", "Creating application for on home screen.");
                            // The layout is chosen by hideTimeUnderApps. The current cell layout
                            // is passed only so the inflated root's layout params can be resolved.
                            // With attachToRoot false, the view is not attached to it here.
                            View inflate = LayoutInflater.from(homeFragment.activityContext).inflate(AppConfig.getInstance(homeFragment.activityContext).hideTimeUnderApps ? R.layout.app_grid_item_hide_time : R.layout.app_grid_item, DragFacade.getInstance().getCurrentCellLayout(), false);
                            AppCompatImageView appCompatImageView = (AppCompatImageView) inflate.findViewById(R.id.appIcon);
                            TextView labelView = (TextView) inflate.findViewById(R.id.appLabel);
                            appCompatImageView.setImageDrawable(AppsInfoManager.getInstance().getIcon(appInfo.packageName));
                            labelView.setText(appInfo.label);
                            // The usage time label exists only in app_grid_item. It is white when
                            // isFocusApp is true and the Callaza color otherwise.
                            if (!AppConfig.getInstance(homeFragment.activityContext).hideTimeUnderApps && homeFragment.activityContext != null) {
                                long timestamp = AppsInfoManager.getInstance().getUsageTime(appInfo.packageName);
                                TextView textView = (TextView) inflate.findViewById(R.id.usageTime);
                                textView.setText(AppUtils.formatDuration(timestamp));
                                Context context = homeFragment.activityContext;
                                textView.setTextColor(context.getColor(AppsInfoManager.getInstance().isFocusApp(appInfo.packageName) ? R.color.white : R.color.Callaza));
                            }
                            // The cell position comes from the grid entity, while spanX and spanY
                            // come from the AppInfo built from the entry's app.
                            inflate.setLayoutParams(new CellLayout.LayoutParams(appInfo.cellX, appInfo.cellY, appInfo.spanX, appInfo.spanY));
                            // The AppInfo tag is how HomeFocusObserver later recognises app views
                            // and reads their packageName.
                            inflate.setTag(appInfo);
                            Log.d("HomeFragment", "Adding info to screen " + appInfo.screen);
                            homeFragment.addViewToScreen(inflate);
                        }
                    }
                }
            }
        }
        // Hiding follows the current blocking state from LockStateChecker, not the focus-mode
        // value that HomeFocusObserver receives.
        homeFragment.cellLayout.hideDistractingApps(LockStateChecker.isBlockingEnabled());
        homeFragment.cellLayout.invalidate();
    }
}
