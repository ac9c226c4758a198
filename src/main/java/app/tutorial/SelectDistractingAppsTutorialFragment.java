package app.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.adapters.ClearSearchClickListener;
import app.adapters.FocusAppsAdapter;
import app.adapters.SearchTextWatcher;
import app.info.AppInfoViewModel;

import androidx.lifecycle.ViewModelProvider;

import com.callaza.R;

/**
 * Page where the user marks distracting apps. paused stops new app lists from replacing the
 * user's edits while the page is between onPause and onResume.
 */
public class SelectDistractingAppsTutorialFragment extends Fragment {
public boolean paused = false;
public FocusAppsAdapter adapter;
public GridView appGrid;
public AppInfoViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.tutorial_select_distracting_apps_fragment, viewGroup, false);
        this.appGrid = (GridView) inflate.findViewById(R.id.selectFocusAppsGridView);
        this.adapter = new FocusAppsAdapter(getContext());
        this.appGrid.setAdapter(this.adapter);
        EditText editText = (EditText) inflate.findViewById(R.id.search_bar);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.clear_text_icon);
        // The clear-search icon starts invisible. SearchTextWatcher receives it alongside the
        // adapter.
        imageView.setVisibility(4);
        imageView.setOnClickListener(new ClearSearchClickListener(editText));
        editText.addTextChangedListener(new SearchTextWatcher(this.adapter, imageView));
        TextView textView = (TextView) inflate.findViewById(R.id.titleExplanation);
        TextView textView2 = (TextView) inflate.findViewById(R.id.contentExplanation);
        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.icon);
        textView.setText(R.string.header_tutorial_select_distracting_apps);
        textView2.setText(R.string.explanation_tutorial_distracting_apps);
        imageView2.setImageDrawable(requireActivity().getDrawable(R.drawable.ic_focus_apps_callaza));
        this.viewModel = (AppInfoViewModel) new ViewModelProvider(requireActivity()).get(AppInfoViewModel.class);
        // The observer is tied to the view's lifecycle, so updates stop with the fragment's view.
        this.viewModel.apps.observe(getViewLifecycleOwner(), new SelectAppsObserver(this));
        return inflate;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is raised before the insert, so any list delivered afterwards is ignored until
        // onResume clears it and the grid keeps the user's selection.
        this.paused = true;
        this.viewModel.insertUpdatedAppInfo(this.adapter.buildAppList());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag lets the next delivered list refill the grid.
        this.paused = false;
    }
}
