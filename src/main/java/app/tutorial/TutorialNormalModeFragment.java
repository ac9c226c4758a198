/*
 * Tutorial page that shows the normal-mode explanation and an app grid tied to the activity's
 * shared AppInfoViewModel. The view model's apps LiveData is observed with a TutorialAppsObserver
 * bound to this fragment, which receives each app list. The apps and adapter fields are not set
 * here.
 */
package app.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.callaza.R;

import app.adapters.TutorialDragAdapter;
import app.home.BaseFragment;
import app.info.AppInfo;
import app.info.AppInfoViewModel;

import java.util.ArrayList;

public class TutorialNormalModeFragment extends BaseFragment {
    public AppInfoViewModel viewModel;
    public ArrayList<AppInfo> apps;
    public GridView appsGrid;
    public TutorialDragAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.tutorial_normal_mode_fragment, container, false);

        TextView headerText = root.findViewById(R.id.titleExplanation);
        TextView explanationText = root.findViewById(R.id.contentExplanation);
        ImageView icon = root.findViewById(R.id.icon);
        headerText.setText(R.string.header_tutorial_normal_mode);
        explanationText.setText(R.string.explanation_tutorial_normal_mode);
        // Kept in a field so code outside onCreateView can reach the grid once apps arrive.
        appsGrid = root.findViewById(R.id.tutorialAppsGrid);
        // The provider scoped to the activity gives the same AppInfoViewModel to each fragment
        // that uses that owner, so they share one apps list.
        viewModel = new ViewModelProvider(requireActivity()).get(AppInfoViewModel.class);
        // With the view lifecycle owner, updates stop when this view is destroyed, so a recreated
        // view does not leave a second live observer behind. LiveData also delivers the current
        // list right after observing, if one is set.
        viewModel.apps.observe(getViewLifecycleOwner(), new TutorialAppsObserver(this));

        return root;
    }
}
