/*
 * Static tutorial page that fills the shared title, explanation and icon views with the
 * get-started texts and the start icon.
 */
package app.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.home.BaseFragment;

import com.callaza.R;

public class StartTutorialFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The ids titleExplanation, contentExplanation and icon are the same ones the other
        // tutorial pages look up in their own layouts.
        View inflate = layoutInflater.inflate(R.layout.tutorial_start_fragment, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.titleExplanation);
        TextView textView2 = (TextView) inflate.findViewById(R.id.contentExplanation);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.icon);
        textView.setText(R.string.header_tutorial_get_started);
        textView2.setText(R.string.explanation_tutorial_setup);
        // requireActivity throws if the fragment is not attached when the view is built.
        imageView.setImageDrawable(requireActivity().getDrawable(R.drawable.ic_start));
        return inflate;
    }
}
