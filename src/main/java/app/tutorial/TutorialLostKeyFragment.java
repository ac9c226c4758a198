/*
 * Tutorial page that inflates the shared explanation layout and fills its title, body text and
 * icon with the lost-key tutorial content. It holds no state and reads nothing back from the
 * views.
 */
package app.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callaza.R;

import app.home.BaseFragment;

public class TutorialLostKeyFragment extends BaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.tutorial_lost_key_fragment, container, false);
        TextView headerText = root.findViewById(R.id.titleExplanation);
        TextView explanationText = root.findViewById(R.id.contentExplanation);
        ImageView icon = root.findViewById(R.id.icon);

        headerText.setText(R.string.header_tutorial_lost_key);
        explanationText.setText(R.string.explanation_tutorial_lost_key);
        // The drawable is resolved through the host activity, so it is styled with that activity's
        // current theme.
        icon.setImageDrawable(requireActivity().getDrawable(R.drawable.ic_find_callaza));

        return root;
    }
}
