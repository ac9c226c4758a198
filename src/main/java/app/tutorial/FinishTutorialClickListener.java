package app.tutorial;

import android.view.View;

import com.callaza.activities.TutorialActivity;

/**
 * Click handler for the last tutorial page's button. The fragment's activity must be a
 * TutorialActivity, or the cast fails.
 */
public final class FinishTutorialClickListener implements View.OnClickListener {
public final TutorialFinishedFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The same handler runs whichever label the button shows.
        TutorialFinishedFragment tutorialFinishedFragment = this.fragment;
        ((TutorialActivity) tutorialFinishedFragment.requireActivity()).completeTutorial();
    }

    /**
     * Keeps the fragment so its activity is resolved at click time, not at construction.
     */
    public FinishTutorialClickListener(TutorialFinishedFragment tutorialFinishedFragment) {
        this.fragment = tutorialFinishedFragment;
    }
}
