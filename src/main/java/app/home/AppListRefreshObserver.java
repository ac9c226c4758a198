package app.home;

public final class AppListRefreshObserver implements b.m.q {

    public final AllAppsFragment fragment;

    public AppListRefreshObserver(AllAppsFragment allAppsFragment) {
        this.fragment = allAppsFragment;
    }

    @Override
    public final void a(Object obj) {
        AllAppsFragment allAppsFragment = this.fragment;
        // The emitted value is ignored; any emission rebuilds both grids from the cached appList.
        allAppsFragment.populateGrids(allAppsFragment.appList);
    }
}
