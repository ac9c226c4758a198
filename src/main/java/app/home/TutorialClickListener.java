/*
 * Click handler for the tutorial showcase button. It hides the showcase, clears the shared
 * tutorialShown flag so the tutorial can be queued again, and creates a SwipeTutorialDialog with
 * the fragment's context.
 */
package app.home;

import android.util.Log;
import android.view.View;

import app.dialogs.SwipeTutorialDialog;

public class TutorialClickListener implements View.OnClickListener {

    public final HomeScreenFragments fragment;

    public TutorialClickListener(HomeScreenFragments fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        Log.i("YYYYYY", "Got it from showcase view clicked. Showing tutorial swipe dialog.");
        fragment.showcaseView.hide();
        HomeScreenFragments.tutorialShown = false;
        // The dialog is created without keeping a reference to it.
        new SwipeTutorialDialog(fragment.requireContext());

    }
}
