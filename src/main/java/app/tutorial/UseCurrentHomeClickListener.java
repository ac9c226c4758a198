/*
 * Click handler for the current-home option. It passes false to updateHomeSelection, which stores
 * the choice and highlights this row.
 */
package app.tutorial;

import android.view.View;

public final class UseCurrentHomeClickListener implements View.OnClickListener {
public final HomeAppTutorialFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.updateHomeSelection(false);
    }

    public UseCurrentHomeClickListener(HomeAppTutorialFragment homeAppTutorialFragment) {
        this.fragment = homeAppTutorialFragment;
    }
}
