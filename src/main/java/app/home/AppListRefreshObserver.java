/*
 * Rebuilds both grids from the stored appList whenever the hide-time setting emits, without
 * reading the emitted value.
 */
package app.home;

public final class AppListRefreshObserver implements androidx.lifecycle.Observer {

    public final AllAppsFragment fragment;

    public AppListRefreshObserver(AllAppsFragment allAppsFragment) {
        this.fragment = allAppsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        AllAppsFragment allAppsFragment = this.fragment;
        allAppsFragment.populateGrids(allAppsFragment.appList);
    }
}
