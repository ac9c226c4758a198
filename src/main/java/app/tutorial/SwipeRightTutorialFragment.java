/*
 * Tutorial page for swiping right that reuses the tutorial_gif_fragment layout with its own texts
 * and a looping clip. Unlike the other video pages, it leaves the icon view untouched. The
 * completion listener restarts the clip, and onPause and onResume stop and start it, so videoView
 * must already be set by onCreateView.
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

import app.home.BaseFragment;

import com.callaza.R;

public class SwipeRightTutorialFragment extends BaseFragment {
public VideoView videoView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.tutorial_gif_fragment, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.titleExplanation);
        TextView textView2 = (TextView) inflate.findViewById(R.id.contentExplanation);
        textView.setText(R.string.header_tutorial_swipe_right);
        textView2.setText(R.string.explanation_tutorial_swipe_right);
        this.videoView = (VideoView) inflate.findViewById(R.id.animation);
        // The clip is addressed as android.resource, then the package name, then the integer id of
        // the swipe_right_settings_statistics raw resource.
        this.videoView.setVideoURI(Uri.parse("android.resource://" + requireActivity().getPackageName() + "/" + R.raw.swipe_right_settings_statistics));
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override // android.media.MediaPlayer.OnCompletionListener
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting on each completion makes the clip repeat for as long as the page is
                // resumed.
                SwipeRightTutorialFragment.this.videoView.start();
            }
        });
        return inflate;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The video is paused here and resumed in onResume, so it does not keep playing off screen.
        this.videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts or resumes the loop whenever onResume runs, including the first time.
        this.videoView.start();
    }
}
