/*
 * Base for the settings screens: it colours the system bars at creation and offers helpers to set
 * the header text and to fill a settings row's icon, header and explanation. The click handler it
 * attaches opens a given intent; a back helper leads to normal back navigation.
 */
package app.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callaza.R;

import app.ui.BaseActivity;
import app.focus.DisplayUtils;

public class SettingsBaseActivity extends BaseActivity {

    public void back(View v) {
        // Takes a View only to fit a click-handler signature; the view is not used.
        this.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so base setup comes first.
        DisplayUtils.setSystemBarsColor(this, R.color.black_111111);
    }

    public void setHeaderText(String string) {
        // The text view is found inside the header view, so the layout must contain a header
        // holding setting_header_text.
        TextView textView = this.findViewById(R.id.header).findViewById(R.id.setting_header_text);
        textView.setText(string);
    }

    public void bindSettingRow(LinearLayout holder, String header, String explanation, int iconId, final Intent intent) {
        ImageView icon = (ImageView) holder.findViewById(R.id.icon);
        TextView headerView = (TextView) holder.findViewById(R.id.settingsHeader);
        TextView explanationView = (TextView) holder.findViewById(R.id.settingsExplanation);
        icon.setImageDrawable(this.getDrawable(iconId));
        headerView.setText(header);
        explanationView.setText(explanation);
        // With a null intent the row shows its text but gets no click listener.
        if (intent != null) {
            holder.setOnClickListener(new StartActivityListener(this, intent));
        }

    }
}
