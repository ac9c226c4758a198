/*
 * Deferred task that fades in one text view with the shared text_fade_in animation.
 * WelcomeTutorialFragment posts it so the slogan appears after the logo.
 */
package app.tutorial;

import android.widget.TextView;

import app.focus.DisplayUtils;

import com.callaza.R;

public final class TextFadeInRunnable implements Runnable {
public final WelcomeTutorialFragment fragment;
public final TextView text;

    @Override // java.lang.Runnable
    public final void run() {
        // The fragment's activityContext is read when the task runs, not when it is built.
        DisplayUtils.showViewWithAnimation(this.fragment.activityContext, this.text, R.anim.text_fade_in);
    }

    public TextFadeInRunnable(WelcomeTutorialFragment welcomeTutorialFragment, TextView textView) {
        this.fragment = welcomeTutorialFragment;
        this.text = textView;
    }
}
