/*
 * Rebuilds the focus-mode tutorial grid whenever the shared app list changes. Each non-null list
 * is copied into the fragment's apps. A new TutorialDragAdapter is then built from only the apps
 * that have icons, set on the grid, and the grid is turned greyscale.
 */
package app.tutorial;

import app.adapters.TutorialDragAdapter;
import app.launcher.GreyscaleHelper;
import app.shared.helpers.AppUtils;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

public class FocusModeObserver implements Observer<Object> {
public final FocusModeTutorialFragment fragment;

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        List list = (List) obj;
        // A null list leaves the previous apps, adapter and grid as they were.
        if (list != null) {
            this.fragment.apps = new ArrayList<>(list);
            FocusModeTutorialFragment focusModeTutorialFragment = this.fragment;
            // The adapter gets the filtered list, so it can hold fewer apps than the apps field.
            focusModeTutorialFragment.adapter = new TutorialDragAdapter(focusModeTutorialFragment, true, AppUtils.filterAppsWithIcons(focusModeTutorialFragment.apps));
            this.fragment.appsGrid.setAdapter(this.fragment.adapter);
            // true turns greyscale on, while TutorialAppsObserver passes false for its grid.
            GreyscaleHelper.getInstance().setGreyscale(this.fragment.appsGrid, true);
        }
    }

    public FocusModeObserver(FocusModeTutorialFragment focusModeTutorialFragment) {
        this.fragment = focusModeTutorialFragment;
    }
}
