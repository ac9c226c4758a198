/*
 * Rebuilds the normal-mode tutorial grid whenever the shared app list changes. Each non-null list
 * is copied into the fragment, wrapped in a new TutorialDragAdapter and set on the grid in colour.
 */
package app.tutorial;

import app.adapters.TutorialDragAdapter;
import app.launcher.GreyscaleHelper;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

public class TutorialAppsObserver implements Observer<Object> {
public final TutorialNormalModeFragment fragment;

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        List list = (List) obj;
        // A null list leaves the previous apps, adapter and grid as they were.
        if (list != null) {
            this.fragment.apps = new ArrayList<>(list);
            TutorialNormalModeFragment tutorialNormalModeFragment = this.fragment;
            // Unlike FocusModeObserver, the full copied list is passed with no icon filter.
            tutorialNormalModeFragment.adapter = new TutorialDragAdapter(tutorialNormalModeFragment, true, tutorialNormalModeFragment.apps);
            this.fragment.appsGrid.setAdapter(this.fragment.adapter);
            // false keeps the grid in colour, the opposite of the focus-mode page.
            GreyscaleHelper.getInstance().setGreyscale(this.fragment.appsGrid, false);
        }
    }

    public TutorialAppsObserver(TutorialNormalModeFragment tutorialNormalModeFragment) {
        this.fragment = tutorialNormalModeFragment;
    }
}
