/*
 * Click handler for the first home option. It passes true to updateHomeSelection, which stores the
 * choice and swaps the two option backgrounds.
 */
package app.tutorial;

import android.view.View;

public final class CallazaHomeClickListener implements View.OnClickListener {
public final HomeAppTutorialFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.updateHomeSelection(true);
    }

    public CallazaHomeClickListener(HomeAppTutorialFragment homeAppTutorialFragment) {
        this.fragment = homeAppTutorialFragment;
    }
}
