/*
 * Deferred task that reveals one button with the shared text_fade_in animation.
 * WelcomeTutorialFragment posts it with a delay, so the button appears after the other welcome
 * elements.
 */
package app.tutorial;

import android.widget.Button;

import app.focus.DisplayUtils;

import com.callaza.R;

public final class ButtonFadeInRunnable implements Runnable {
public final WelcomeTutorialFragment fragment;
public final Button button;

    @Override // java.lang.Runnable
    public final void run() {
        // The fragment's activityContext is read when the task runs, not when it is built.
        DisplayUtils.showViewWithAnimation(this.fragment.activityContext, this.button, R.anim.text_fade_in);
    }

    public ButtonFadeInRunnable(WelcomeTutorialFragment welcomeTutorialFragment, Button button) {
        this.fragment = welcomeTutorialFragment;
        this.button = button;
    }
}
