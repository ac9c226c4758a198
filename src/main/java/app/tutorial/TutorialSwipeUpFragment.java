/*
 * Tutorial page that plays a looping swipe-up video from the app's raw resources beside a title
 * and an explanation. The video view is kept in a field so the lifecycle callbacks can pause it
 * when the fragment pauses and start it again when it resumes.
 */
package app.tutorial;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.callaza.R;

import app.util.StringBuilderFactory;

import app.home.BaseFragment;

public class TutorialSwipeUpFragment extends BaseFragment {

    public VideoView animationView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tutorial_gif_fragment, container, false);

        TextView headerText = root.findViewById(R.id.titleExplanation);
        TextView explanationText = root.findViewById(R.id.contentExplanation);
        headerText.setText(R.string.header_tutorial_swipe_up);
        explanationText.setText(R.string.explanation_tutorial_swipe_up);
        animationView = root.findViewById(R.id.animation);
        // load the animation from the raw resources, it restarts whenever it completes
        Uri uri=Uri.parse(StringBuilderFactory.create( "android.resource://")
                .append(requireActivity().getPackageName())
                .append( "/")
                .append( R.raw.all_apps_swipe_up).toString());
        animationView.setVideoURI(uri);
        animationView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                animationView.start();
            }
        });
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause comes after onCreateView has set the field, so animationView is not null here.
        this.animationView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also starts the first playback, since onCreateView only sets the URI and onResume
        // follows it in the lifecycle.
        this.animationView.start();
    }
}
