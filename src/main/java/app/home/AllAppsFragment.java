/*
 * Shows a searchable grid of all apps above a grid of most-used apps. onCreateView binds the views
 * and fills both grids from an empty list. It then registers lifecycle-bound observers for the app
 * list, focus mode and hide-time setting, each of which ends in populateGrids or refreshGrid.
 * populateGrids rebuilds both adapters, swaps the search watcher and installs the fade-in layout
 * animation. appList keeps the last list received so later rebuilds reuse it. onResume clears the
 * search and plays a pending layout animation, and onPause hides the keyboard.
 */
package app.home;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProvider;

import app.adapters.AppGridAdapter;
import app.adapters.AppSearchWatcher;
import app.adapters.ClearFieldClickListener;
import app.drag.DragFacade;
import app.focus.AppConfig;
import app.focus.DisplayUtils;
import app.info.AppInfo;
import app.info.AppInfoViewModel;
import app.info.LauncherSettings;
import app.shared.helpers.AppUtils;

import com.callaza.R;
import com.callaza.custom_ui.AllAppsGridView;
import com.callaza.custom_ui.MostUsedAppsGridView;

import java.util.ArrayList;
import java.util.Objects;

public class AllAppsFragment extends BaseFragment {
    public EditText searchBar;
    public ImageView clearIcon;
    public AllAppsGridView allAppsGrid;
    public MostUsedAppsGridView mostUsedGrid;
    public AppInfoViewModel viewModel;
    /**
     * ViewModeObserver toggles this when spareInt3 is not 1. onResume consumes it by scheduling
     * both grids' layout animations once and then clearing it.
     */
    public boolean animateLayout;

    public LinearLayout mostUsedLayout;
    public AppSearchWatcher searchWatcher;
    /**
     * Holds the last app list received from the view model and starts empty. The observers rebuild
     * the grids from it when the mode or the hide-time setting changes.
     */
    public ArrayList<AppInfo> appList;

    public AllAppsFragment() {
        super();
        appList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("AllAppsFragment", "Setting status and nav bar to black: " + (getActivity() != null));
        if (getActivity() != null) {
            DisplayUtils.setSystemBarsColor(getActivity(), R.color.black_111111);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_apps_fragment, container, false);
        // The provider is scoped to the activity, so this fragment shares the AppInfoViewModel
        // instance with other fragments of the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(AppInfoViewModel.class);
        allAppsGrid = view.findViewById(R.id.all_apps_grid_view);
        mostUsedGrid = view.findViewById(R.id.most_used_apps_grid_view);

        searchBar = view.findViewById(R.id.search_bar);
        clearIcon = view.findViewById(R.id.clear_text_icon);
        mostUsedLayout = view.findViewById(R.id.most_used_apps_layout);

        ImageButton upButton = view.findViewById(R.id.upButton);
        upButton.setOnClickListener(new UpButtonListener(this));

        // Installs adapters over an empty list right away, so the grids, search watcher and clear
        // icon are set up before the first app list arrives. After this call ViewModeObserver
        // finds an adapter on allAppsGrid.
        populateGrids(new ArrayList<>());

        // Observers bound to getViewLifecycleOwner stop receiving updates once this view is
        // destroyed, so they never touch views from an older inflation.
        viewModel.apps.observe(getViewLifecycleOwner(), new AllAppsListObserver(this));

        viewModel.getFocusMode().observe(getViewLifecycleOwner(), new ViewModeObserver(this));

        Objects.requireNonNull(viewModel);
        LauncherSettings.getInstance().getHideTimeUnderApps().observe(getViewLifecycleOwner(), new AppListRefreshObserver(this));

        return view;
    }

    @Override
    public void onPause() {
        if (getActivity() != null) {
            // Hide keyboard
            Context context = getActivity();
            InputMethodManager imm;

            View view = getActivity().getCurrentFocus();
            // The assignment inside the condition fetches the input method service only when some
            // view has focus. Without a focused view there is no window token to hide the keyboard
            // from.
            if (view != null && (imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)) != null){
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Objects.requireNonNull(DragFacade.getInstance());
        allAppsGrid.updateOnTopOfApps();
        // Each return to the fragment starts with an empty query, and the clear icon is hidden to
        // match the empty field.
        searchBar.getText().clear();
        clearIcon.setVisibility(View.INVISIBLE);
        if (animateLayout){
            animateLayout = false;
            mostUsedGrid.scheduleLayoutAnimation();
            allAppsGrid.scheduleLayoutAnimation();
        }
        // Focus is requested on the most-used grid first and then on the all-apps grid, so the
        // all-apps grid ends up holding focus when both can take it.
        mostUsedGrid.requestFocus();
        allAppsGrid.requestFocus();
    }


    /**
     * Requires onCreateView to have bound every view field first, since it reads searchBar,
     * clearIcon, mostUsedLayout and both grids directly. The full list goes to allAppsGrid. The
     * list that AppUtils.getMostUsedApps derives from it goes to mostUsedGrid.
     */
    public final void populateGrids(ArrayList<AppInfo> allApps){
        AppGridAdapter appsAdapter = new AppGridAdapter(activityContext, allApps, false, true, false);

        EditText searchBar = this.searchBar;
        ImageView clearIcon = this.clearIcon;

        appsAdapter.container = mostUsedLayout;

        // Clear the text when clear icon is selected
        clearIcon.setVisibility(View.INVISIBLE);
        clearIcon.setOnClickListener(new ClearFieldClickListener(searchBar));

        // Used for keyboard search; the watcher an earlier call added, with its old adapter, is
        // removed first
        searchBar.removeTextChangedListener(searchWatcher);
        // Keeping the new watcher in searchWatcher is what lets the next call remove it.
        // Otherwise, watchers tied to stale adapters would pile up on the search bar.
        searchBar.addTextChangedListener(searchWatcher = new AppSearchWatcher(appsAdapter, clearIcon));

        // Add all apps to grid
        allAppsGrid.setAdapter(appsAdapter);
        allAppsGrid.setDragger(DragFacade.getInstance().dragLayer);

        // Bring out the most used apps
        ArrayList<AppInfo> mostUsedApps = AppUtils.getMostUsedApps(allApps, activityContext);

        AppGridAdapter mostUsedAdapter = new AppGridAdapter(activityContext, mostUsedApps, true, false, true);

        mostUsedGrid.setAdapter(mostUsedAdapter);
        mostUsedGrid.setDragger(DragFacade.getInstance().dragLayer);

        // Animate app layout changes
        applyLayoutAnimation(mostUsedGrid);
        applyLayoutAnimation(allAppsGrid);
    }

    /**
     * Requires the grid's adapter to be an AppGridAdapter. ViewModeObserver calls this only when
     * allAppsGrid already has one. With spareInt3 equal to 1 the animation runs here at once;
     * otherwise it is deferred through animateLayout.
     */
    public final void refreshGrid(GridView grid, boolean viewMode){
        ((AppGridAdapter)grid.getAdapter()).refreshApps(viewMode);
        if (AppConfig.getInstance(activityContext).spareInt3 == 1) {
            grid.scheduleLayoutAnimation();
        }
    }

    /**
     * Setting the controller does not start it. It plays on the next layout pass or on
     * scheduleLayoutAnimation. Each child fades from 20% to full opacity over 500 ms, and each
     * child starts 0.03 × 500 = 15 ms after the one before.
     */
    public final void applyLayoutAnimation(GridView grid){
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.2f, 1.0f);
        animation.setDuration(500);
        set.addAnimation(animation);
        grid.setLayoutAnimation(new LayoutAnimationController(set, 0.03f));
    }
}
