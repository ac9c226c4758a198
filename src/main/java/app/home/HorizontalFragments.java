/*
 * Hosts the outer horizontal pager and keeps its position and the system bar color in step with
 * scrolling. Its callback stores the scroll state in AppConfig, cancels widget long clicks while
 * moving, and saves the selected page as widgetsPage. onResume points DragFacade at this pager and
 * restores the tutorial page, the home page or the saved widgetsPage. All page changes go through
 * setPage, which clamps the page and posts a FolderScrollTask. When the app is used as the home
 * app, a HomeWatcher running between onResume and onPause reports presses to HomeToggleListener.
 */
package app.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import androidx.lifecycle.ViewModelProvider;

import app.drag.DragFacade;
import app.focus.ActivityHolder;
import app.focus.AppConfig;
import app.focus.DisplayUtils;
import app.focus.FeatureGate;
import app.focus.HomeWatcher;
import app.info.AppInfoViewModel;
import app.info.LauncherSettings;
import app.pager.HomeScreensPagerAdapter;
import app.settings.NavigationMode;
import app.widget.WidgetViewHolder;

import com.callaza.R;

public class HorizontalFragments extends BaseFragment {

    public ViewPager2 pager;
    public HomeWatcher homeWatcher;
    public HomeScreensPagerAdapter adapter;
    public AppInfoViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("HorizontalFragments", "onCreate called.");
        if (FeatureGate.getInstance(requireContext()).useAsHomeApp) {
            HomeWatcher watcher = new HomeWatcher(activityContext);
            this.homeWatcher = watcher;
            watcher.listener = new HomeToggleListener(this);
            watcher.receiver = watcher.new HomeReceiver();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View horizontalFragmentsView = inflater.inflate(
                R.layout.horizontal_fragments_fragment,
                container,
                false
        );

        Log.d("HorizontalFragments","onCreateView called.");

        this.pager = horizontalFragmentsView.findViewById(R.id.horizontalViewPager);

        // Register the page change callback
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Scroll state changed
            @Override
            public void onPageScrollStateChanged(int state) {
                AppConfig config = AppConfig.getInstance(activityContext);
                boolean isNotIdle = state != ViewPager2.SCROLL_STATE_IDLE;
                if (isNotIdle) {
                    WidgetViewHolder.longClickCancelled = true;
                }
                config.scrollStatus = state;

                // The bars turn black during any movement. When scrolling stops, they return to
                // transparent only if the pager rests on item 1; on any other item they keep their
                // current color.
                if (state != ViewPager2.SCROLL_STATE_IDLE) {
                    DisplayUtils.setSystemBarsColor(ActivityHolder.getInstance().activity, R.color.black_111111);
                } else {
                    boolean homeFlag = pager.getCurrentItem() != 1;
                    if(!homeFlag) {
                        DisplayUtils.setSystemBarsColor(ActivityHolder.getInstance().activity, R.color.transparent);
                    }
                }
            }

            // Page selected
            @Override
            public void onPageSelected(int position) {
                Log.d("HorizontalFragments","Latest position of page set to " + position );

                // Saved so that onResume can restore the same page on resume.
                AppConfig.getInstance(activityContext).widgetsPage = position;
            }
        });

        // This is the same activity-scoped AppInfoViewModel the home pages use. Settings updates
        // reach HomePagerListener only while this view's lifecycle allows it.
        viewModel = new ViewModelProvider(requireActivity()).get(AppInfoViewModel.class);
        LauncherSettings.getInstance().getSettings().observe(getViewLifecycleOwner(), new HomePagerListener(this));


        return horizontalFragmentsView;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (FeatureGate.getInstance(requireContext()).useAsHomeApp) {
            if (this.homeWatcher != null) {
                this.homeWatcher.stopWatching();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        DragFacade.getInstance().horizontalPager = pager;

        // showHomeTutorial forces item 1. Otherwise -1 means no page is saved yet, so it goes home.
        if (AppConfig.getInstance(activityContext).showHomeTutorial) {
            setPage(1);
        } else if (AppConfig.getInstance(activityContext).widgetsPage == -1) {
            goHome();
            Log.d("HorizontalFragments", "Not set up yet. Setting up horizontal viewPager with current page 1");
        } else {
            Log.d("HorizontalFragments", "Setting up horizontal viewPager with current page " + AppConfig.getInstance(activityContext).widgetsPage);
            setPage(AppConfig.getInstance(activityContext).widgetsPage);
        }

        if (FeatureGate.getInstance(requireContext()).useAsHomeApp) {
            if (this.homeWatcher != null) {
                this.homeWatcher.startWatching();
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set here and again in onResume, so DragFacade points at this pager both after view creation and
        // after every resume.
        DragFacade.getInstance().horizontalPager = pager;
    }

    /**
     * Uses the same rules as HomeScreenFragments.onNavigationAction: a recents press goes home
     * only under gesture navigation, and a home press always does. It does not check the current
     * page, so a scroll task is posted even when the pager is already home.
     */
    public static void onHomeNavigation(HorizontalFragments fragment, boolean overview) {
        Log.d("HorizontalFragments","Home actionBasedOnNavigationType.");
        if (fragment.activityContext != null) {
            NavigationMode navigationBarMode = DisplayUtils.getNavigationBarMode(fragment.activityContext);
            if (overview) {
                if (navigationBarMode == NavigationMode.GESTURE) {
                    Log.d("HorizontalFragments","Home pressed.");
                    fragment.goHome();
                }

            } else {
                Log.d("HorizontalFragments","Home pressed.");
                fragment.goHome();
            }
        }
    }

    public final void goHome() {
            // The home page index depends on useAsHomeApp: 1 when the app is used as the home app,
            // 0 otherwise.
            setPage(!FeatureGate.getInstance(requireContext()).useAsHomeApp ? 0 : 1);

    }


    public final void setPage(int page) {
        // The upper bound is the adapter's getItemCount(), or 1 when there is no adapter. Page 3 with a bound
        // of 2 posts 2. No lower bound is applied.
        int itemCount = pager.getAdapter() == null ? 1 : pager.getAdapter().getItemCount();

        int item = Math.min(page, itemCount);
        // The page change happens later on the pager's queue, after the current call returns, and
        // successive calls run in the order made.
        pager.post(new FolderScrollTask(this, item));
    }
}
