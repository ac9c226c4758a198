/*
 * Opens the user's mail app, through a chooser, to send feedback to the support address. The
 * subject names the logged-in user, and the body leaves blank lines for the message above debug
 * info from AppUtils.buildDebugInfo.
 */
package app.settings.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.focus.AppConfig;
import app.focus.AppUtils;

import com.callaza.R;
import com.callaza.activities.settings.SettingsActivity;

public final class FeedbackListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public FeedbackListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SettingsActivity settingsActivity = this.activity;
        Context context = view.getContext();
        // With no user session the subject ends in "Unknown" instead of a display name.
        String subject = "Feedback App from " + (AppConfig.getInstance(settingsActivity).user == null ? "Unknown" : AppConfig.getInstance(settingsActivity).user.displayName);
        String text = "Please indicate your feedback here:\n\n\n\n\n\n" + AppUtils.buildDebugInfo(settingsActivity);
        // SENDTO with a mailto data URI limits the possible handlers to email apps.
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.setData(Uri.parse("mailto:support@feedback.example"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_mail)));
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(context, context.getString(R.string.error_no_email_clients), Toast.LENGTH_SHORT);
        }
    }
}
