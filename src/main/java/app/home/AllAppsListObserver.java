/*
 * Copies each non-null app list from the view model into the fragment's appList and rebuilds both
 * grids from that copy. A null emission leaves everything as it was.
 */
package app.home;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class AllAppsListObserver implements androidx.lifecycle.Observer {

    public final AllAppsFragment fragment;

    public AllAppsListObserver(AllAppsFragment allAppsFragment) {
        this.fragment = allAppsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        AllAppsFragment allAppsFragment = this.fragment;
        List list = (List) obj;
        Objects.requireNonNull(allAppsFragment);
        if (list != null) {
            // The copy keeps appList apart from the list object the view model emitted.
            allAppsFragment.appList = new ArrayList<>(list);
            allAppsFragment.populateGrids(allAppsFragment.appList);
        }
    }
}
