/*
 * Deferred task that fades in one image with the shared text_fade_in animation.
 * WelcomeTutorialFragment posts it with a delay, so the logo shows after the title.
 */
package app.tutorial;

import android.widget.ImageView;

import app.focus.DisplayUtils;

import com.callaza.R;

public final class ImageFadeInRunnable implements Runnable {
public final WelcomeTutorialFragment fragment;
public final ImageView image;

    @Override // java.lang.Runnable
    public final void run() {
        // The fragment's activityContext is read when the task runs, not when it is built.
        DisplayUtils.showViewWithAnimation(this.fragment.activityContext, this.image, R.anim.text_fade_in);
    }

    public ImageFadeInRunnable(WelcomeTutorialFragment welcomeTutorialFragment, ImageView imageView) {
        this.fragment = welcomeTutorialFragment;
        this.image = imageView;
    }
}
