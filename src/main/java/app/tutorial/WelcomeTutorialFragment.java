/*
 * First tutorial page. It fades in the welcome title at once and reveals the logo, the slogan and
 * the OK button one by one through delayed tasks on a handler. The button moves the pager to the
 * next page, and onDestroyView drops any reveal still pending, so no task runs against a view that
 * is gone.
 */
package app.tutorial;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.focus.DisplayUtils;
import app.home.BaseFragment;

import com.callaza.R;

public class WelcomeTutorialFragment extends BaseFragment {
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so that
     * thread must have one.
     */
    public final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.tutorial_welcome_fragment, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.welcome);
        // The title is animated straight away, before any delayed reveal.
        DisplayUtils.showViewWithAnimation(this.activityContext, textView, R.anim.text_fade_in);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.logo);
        // Invisible (4) keeps the view's layout space but hides it until its delayed fade-in shows
        // it.
        imageView.setVisibility(4);
        // The delays of 1500, 3000 and 4500 ms space the three reveals 1.5 seconds apart, after
        // the title's own fade-in. Tasks still waiting when the view goes are removed.
        handler.postDelayed(new ImageFadeInRunnable(this, imageView), 1500);
        TextView textView2 = (TextView) inflate.findViewById(R.id.slogan);
        textView2.setVisibility(4);
        handler.postDelayed(new TextFadeInRunnable(this, textView2), 3000);
        Button button = (Button) inflate.findViewById(R.id.okBtn);
        button.setVisibility(4);
        handler.postDelayed(new ButtonFadeInRunnable(this, button), 4500);
        // The listener is attached now, while the button is still hidden.
        button.setOnClickListener(new NextPageClickListener(this));
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending task and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
