/*
 * On a focus-mode change, rebuilds both grids when allAppsGrid has no adapter yet. Otherwise it
 * refreshes both adapters with the new mode.
 */
package app.home;

import java.util.Objects;

import app.focus.AppConfig;

public final class ViewModeObserver implements androidx.lifecycle.Observer {

    public final AllAppsFragment fragment;

    public ViewModeObserver(AllAppsFragment allAppsFragment) {
        this.fragment = allAppsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        AllAppsFragment allAppsFragment = this.fragment;
        boolean booleanValue = ((Boolean) obj).booleanValue();
        Objects.requireNonNull(allAppsFragment);
        if (allAppsFragment.allAppsGrid.getAdapter() == null) {
            allAppsFragment.populateGrids(allAppsFragment.appList);
            return;
        }
        allAppsFragment.refreshGrid(allAppsFragment.allAppsGrid, booleanValue);
        allAppsFragment.refreshGrid(allAppsFragment.mostUsedGrid, booleanValue);
        if (AppConfig.getInstance(allAppsFragment.activityContext).spareInt3 != 1) {
            // The flag is toggled rather than set. Two mode changes before the next onResume leave
            // it false, so no animation runs.
            allAppsFragment.animateLayout = !allAppsFragment.animateLayout;
        }
    }
}
