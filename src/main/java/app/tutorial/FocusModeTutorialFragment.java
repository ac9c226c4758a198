/*
 * Tutorial page that shows focus mode with a grid of apps filled asynchronously. onCreateView sets
 * the texts and finds the grid, then subscribes FocusModeObserver to the activity-scoped
 * AppInfoViewModel. The observer writes apps and adapter back into this fragment's public fields
 * and sets the grid's adapter.
 */
package app.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapters.TutorialDragAdapter;
import app.home.BaseFragment;
import app.info.AppInfo;
import app.info.AppInfoViewModel;

import androidx.lifecycle.ViewModelProvider;

import com.callaza.R;

import java.util.ArrayList;

public class FocusModeTutorialFragment extends BaseFragment {
/**
 * Copy of the last non-null list delivered by the view model; null until the first delivery.
 */
public ArrayList<AppInfo> apps;
public TutorialDragAdapter adapter;
public GridView appsGrid;
public AppInfoViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.tutorial_focus_mode_fragment, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.titleExplanation);
        TextView textView2 = (TextView) inflate.findViewById(R.id.contentExplanation);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.icon);
        textView.setText(R.string.header_tutorial_focus_mode);
        textView2.setText(R.string.explanation_tutorial_focus_mode);
        // Assigned before observing because the observer sets the adapter on this grid each time a
        // list arrives.
        this.appsGrid = (GridView) inflate.findViewById(R.id.tutorialAppsGrid);
        // Scoped to the activity, so every page that requests AppInfoViewModel this way shares one
        // instance and one app list.
        this.viewModel = (AppInfoViewModel) new ViewModelProvider(requireActivity()).get(AppInfoViewModel.class);
        // Using the view lifecycle owner ends delivery when this fragment's view is destroyed.
        this.viewModel.apps.observe(getViewLifecycleOwner(), new FocusModeObserver(this));
        return inflate;
    }
}
