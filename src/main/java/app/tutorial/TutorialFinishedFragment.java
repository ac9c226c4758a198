/*
 * Last tutorial page. It sets its texts and icon and labels its button by whether a user already
 * exists. The button's listener calls completeTutorial on the hosting TutorialActivity.
 */
package app.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.focus.AppConfig;
import app.home.BaseFragment;

import com.callaza.R;

public class TutorialFinishedFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.tutorial_finished_fragment, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.titleExplanation);
        TextView textView2 = (TextView) inflate.findViewById(R.id.contentExplanation);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.icon);
        Button button = (Button) inflate.findViewById(R.id.nextBtn);
        // With a user, the button reads as going to the home screen; without one, it reads as
        // registering. The click action is the same either way.
        if (AppConfig.getInstance(this.activityContext).hasUser()) {
            button.setText(getString(R.string.tutorial_finished_take_me_to_home_screen));
        } else {
            button.setText(getString(R.string.tutorial_finished_register));
        }
        textView.setText(R.string.header_tutorial_finished);
        textView2.setText(R.string.explanation_tutorial_finished);
        // The listener keeps this fragment and resolves the activity only when the button is
        // clicked.
        button.setOnClickListener(new FinishTutorialClickListener(this));
        imageView.setImageDrawable(requireActivity().getDrawable(R.drawable.ic_start));
        return inflate;
    }
}
