/*
 * Shows the swipe-up tutorial with a looping video and a got-it button. The AppConfig
 * showingSwipeTutorial flag is cleared when the dialog closes.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import app.focus.AppConfig;

import com.callaza.R;

/**
 * Shows a dialog which explains how to swipe up to access all downloaded apps in Callaza
 */
@SuppressWarnings("Anonymous2MethodRef")
public class SwipeTutorialDialog extends AlertDialog {

    public SwipeTutorialDialog(Context activity) {
        super(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.TutorialDialogTheme);

        // Pressing the button also dismisses the dialog, so the dismiss listener clears the flag a
        // second time; the dismiss listener alone covers back and outside taps.
        builder.setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                AppConfig.getInstance(getContext()).showingSwipeTutorial = false;
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppConfig.getInstance(getContext()).showingSwipeTutorial = false;
            }
        });

        View myDialogLayout = getLayoutInflater().inflate(R.layout.tutorial_swipe_dialog, null);

        builder.setView(myDialogLayout);

        // Title and text live inside the header include, so they are looked up through it.
        TextView titleExplanation = myDialogLayout.findViewById(R.id.header).findViewById(R.id.titleExplanation);
        TextView contentExplanation = myDialogLayout.findViewById(R.id.header).findViewById(R.id.contentExplanation);
        titleExplanation.setText( R.string.tutorial_swipe_up);
        contentExplanation.setText(R.string.tutorial_swipe_up_explanation);

        VideoView videoHolder = myDialogLayout.findViewById(R.id.animation);
        // Addresses the bundled raw video by package name and resource id.
        Uri video = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.all_apps_swipe_up);
        // Draws the video surface above the dialog window so it is not hidden behind it.
        videoHolder.setZOrderOnTop(true);
        videoHolder.setVideoURI(video);
        videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Loops when reached the end
                videoHolder.start();
            }
        });

        // Started before the dialog is shown; VideoView keeps the request and plays once the video
        // is ready.
        videoHolder.start();

        builder.create().show();
    }

}
