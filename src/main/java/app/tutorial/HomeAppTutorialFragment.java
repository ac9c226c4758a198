/*
 * onCreateView sets the page texts and wires both option rows to click listeners. It fills four
 * advantage rows, each with a check or cross icon and a text, and finally highlights the stored
 * choice. Both listeners go through updateHomeSelection, which writes the flag and redraws both
 * backgrounds in one step, so the flag and the highlighted row stay in step. The two option fields
 * must be assigned before updateHomeSelection first runs, because it sets their backgrounds.
 */
package app.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.focus.FeatureGate;
import app.home.BaseFragment;

import com.callaza.R;

/**
 * Page where the user picks between two home-screen options. The choice is written to
 * FeatureGate.useAsHomeApp.
 */
public class HomeAppTutorialFragment extends BaseFragment {
/**
 * Row for keeping the current home app; highlighted when useAsHomeApp is false.
 */
public LinearLayout currentHomeOption;
/**
 * Row for the first home option; highlighted when useAsHomeApp is true.
 */
public LinearLayout callazaHomeOption;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.tutorial_home_app_fragment, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.titleExplanation);
        TextView textView2 = (TextView) inflate.findViewById(R.id.contentExplanation);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.icon);
        textView.setText(R.string.header_home_app_tutorial);
        textView2.setText(R.string.explanation_home_app_tutorial);
        imageView.setImageDrawable(requireActivity().getDrawable(R.drawable.ic_home_callaza));
        this.callazaHomeOption = (LinearLayout) inflate.findViewById(R.id.callaza_as_home);
        this.currentHomeOption = (LinearLayout) inflate.findViewById(R.id.use_current_home_app);
        this.callazaHomeOption.setOnClickListener(new CallazaHomeClickListener(this));
        this.currentHomeOption.setOnClickListener(new UseCurrentHomeClickListener(this));
        // Four rows, two under each option, each holding its own ic_advantage image and
        // text_advantage text.
        LinearLayout hideIconsCallaza = inflate.findViewById(R.id.hide_icons_callaza);
        LinearLayout useCurrentHomeCallaza = inflate.findViewById(R.id.use_current_home_callaza);
        LinearLayout hideIconsCurrentHome = inflate.findViewById(R.id.hide_icons_current_home_app);
        LinearLayout useCurrentHomeCurrentHome = inflate.findViewById(R.id.use_current_home_current_home_app);
        // Under the first option, hiding icons gets a check and keeping the current home gets a
        // cross. The two rows under the second option swap those icons, while the texts stay the
        // same.
        bindAdvantage((ImageView) hideIconsCallaza.findViewById(R.id.ic_advantage), (TextView) hideIconsCallaza.findViewById(R.id.text_advantage), R.drawable.ic_check_advantage, getString(R.string.tutorial_home_hide_icons_info), requireContext());
        bindAdvantage((ImageView) useCurrentHomeCallaza.findViewById(R.id.ic_advantage), (TextView) useCurrentHomeCallaza.findViewById(R.id.text_advantage), R.drawable.ic_cross_tutorial_home, getString(R.string.tutorial_home_use_current_home_info), requireContext());
        bindAdvantage((ImageView) hideIconsCurrentHome.findViewById(R.id.ic_advantage), (TextView) hideIconsCurrentHome.findViewById(R.id.text_advantage), R.drawable.ic_cross_tutorial_home, getString(R.string.tutorial_home_hide_icons_info), requireContext());
        bindAdvantage((ImageView) useCurrentHomeCurrentHome.findViewById(R.id.ic_advantage), (TextView) useCurrentHomeCurrentHome.findViewById(R.id.text_advantage), R.drawable.ic_check_advantage, getString(R.string.tutorial_home_use_current_home_info), requireContext());
        // Reads the stored flag and writes it back unchanged, so the page opens with the saved
        // option highlighted.
        updateHomeSelection(FeatureGate.getInstance(this.activityContext).useAsHomeApp);
        return inflate;
    }

    /**
     * The selected row gets the yellow-stroked background and the other gets the plain rounded
     * one. For example, true strokes callazaHomeOption and leaves currentHomeOption plain.
     */
    public final void updateHomeSelection(boolean useAsHomeApp) {
        // Only the field on the FeatureGate instance is assigned here.
        FeatureGate.getInstance(this.activityContext).useAsHomeApp = useAsHomeApp;
        if (useAsHomeApp) {
            this.callazaHomeOption.setBackground(requireContext().getDrawable(R.drawable.bg_dark_grey_yellow_stroke));
            this.currentHomeOption.setBackground(requireContext().getDrawable(R.drawable.bg_dark_grey_rounded_corners));
            // Returns early so the false-branch backgrounds below do not overwrite these.
            return;
        }
        this.callazaHomeOption.setBackground(requireContext().getDrawable(R.drawable.bg_dark_grey_rounded_corners));
        this.currentHomeOption.setBackground(requireContext().getDrawable(R.drawable.bg_dark_grey_yellow_stroke));
    }

    /**
     * Static helper that sets one row's icon from a drawable id and sets its text; the context is
     * used only to resolve the drawable.
     */
    public static void bindAdvantage(ImageView imageView, TextView textView, int iconId, String text, Context context) {
        imageView.setImageDrawable(context.getDrawable(iconId));
        textView.setText(text);
    }
}
