/*
 * On click, moves the main activity's pager to page 0. It does nothing while ActivityHolder holds
 * no activity, and reads nothing from the fragment beyond a null check.
 */
package app.home;

import android.view.View;

import app.focus.ActivityHolder;

import java.util.Objects;

public final class UpButtonListener implements View.OnClickListener {

    public final AllAppsFragment fragment;

    public UpButtonListener(AllAppsFragment allAppsFragment) {
        this.fragment = allAppsFragment;
    }

    @Override
    public final void onClick(View view) {
        AllAppsFragment allAppsFragment = this.fragment;
        Objects.requireNonNull(allAppsFragment);
        if (ActivityHolder.getInstance().activity != null) {
            ActivityHolder.getInstance().activity.pager.setCurrentItem(0);
        }
    }
}
