/*
 * Hosts the pager of home screen pages and ties it to the rest of the launcher. onCreateView
 * builds the pager with HomePagerAdapter and a HomePageChangeListener. onViewCreated attaches the
 * tab dots and hands the pager, child fragment manager, scroll host and drop targets to the
 * DragFacade singleton. onResume restores the saved page and may queue the welcome tutorial
 * through TutorialRunnable, and every page change is posted through setPage. When the app is used
 * as the home app, a HomeWatcher running between onResume and onPause reports home and recents
 * presses to onNavigationAction through TutorialGestureCallback.
 */
package app.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.callaza.R;
import com.callaza.custom_ui.HorNestedScrollableHost;
import com.callaza.drag_and_drop.RemoveDropTarget;
import com.callaza.drag_and_drop.UninstallDropTarget;

import app.drag.DragFacade;
import app.drag.DropTargets;
import app.focus.AppConfig;
import app.focus.DisplayUtils;
import app.focus.FeatureGate;
import app.focus.HomeWatcher;
import app.focus.TabLayoutHolder;
import app.launcher.LockStateChecker;
import app.pager.HomePagerAdapter;
import app.settings.NavigationMode;

public class HomeScreenFragments extends BaseFragment {

    public ViewPager2 pager;
    public HorNestedScrollableHost horScrollHost;

    public RemoveDropTarget removeTarget;
    public UninstallDropTarget uninstallTarget;

    public TabLayout tabLayout;
    public com.github.amlcurran.showcaseview.ShowcaseView showcaseView;
    public HomeWatcher homeWatcher;
    /**
     * Static and shared by every instance. It is true once the tutorial showcase is set up, so
     * onResume does not queue it again, and it is cleared by onPause and by TutorialClickListener.
     */
    public static boolean tutorialShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FeatureGate.getInstance(requireContext()).useAsHomeApp) {
            HomeWatcher watcher = new HomeWatcher(activityContext);
            this.homeWatcher = watcher;
            watcher.listener = new TutorialGestureCallback(this);
            // HomeReceiver is an inner class, so it is created through the watcher instance it
            // belongs to.
            watcher.receiver = watcher.new HomeReceiver();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View homeScreenFragment = inflater.inflate(
                R.layout.home_screen_fragments,
                container,
                false
        );
        Log.d("HomeScreenFragments", "onCreateView");

        ViewPager2 appsViewPager = homeScreenFragment.findViewById(R.id.homeScreensViewPager);
        this.pager = appsViewPager;

        removeTarget = homeScreenFragment.findViewById(R.id.removeDropTarget);
        uninstallTarget = homeScreenFragment.findViewById(R.id.uninstallDropTarget);

        this.tabLayout = homeScreenFragment.findViewById(R.id.homeTabDots);


        horScrollHost = homeScreenFragment.findViewById(R.id.horNestedScrollableHost);

        HomePagerAdapter adapter = new HomePagerAdapter(getChildFragmentManager(), getLifecycle());
        appsViewPager.setAdapter(adapter);

        // Register the page change callback
        appsViewPager.registerOnPageChangeCallback(new HomePageChangeListener(this));
        // The limit equals the number of home screens, so every page stays within range of any
        // selected page and none is destroyed while off screen.
        appsViewPager.setOffscreenPageLimit(AppConfig.getInstance(activityContext).numHomeScreens);


        return homeScreenFragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (showcaseView != null)
            showcaseView.hide();
        // Resetting the flag lets the next onResume queue the tutorial again while
        // showHomeTutorial is still set.
        tutorialShown = false;

        if (FeatureGate.getInstance(requireContext()).useAsHomeApp) {
            if (this.homeWatcher != null) {
                this.homeWatcher.stopWatching();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i("YYYYYY", "On resume, showing tutorial home: " + AppConfig.getInstance(activityContext).showHomeTutorial);
        int screenPage = AppConfig.getInstance(activityContext).screenPage;

        // -1 means the listener has not stored a page yet, so the first screen is shown.
        if (screenPage == -1) {
            setPage(0);
            Log.d("HomeScreenFragments", "Not set up yet. Setting up horizontal viewPager for focusMode: " + LockStateChecker.isBlockingEnabled()
                    + " with current page 0");

        } else {
            // A saved page is clamped to the last screen; for example, screenPage 4 with 3 screens
            // gives page 2.
            screenPage = Math.min(AppConfig.getInstance(activityContext).screenPage, AppConfig.getInstance(activityContext).numHomeScreens - 1);
            Log.d("HomeScreenFragments", "Setting up horizontal viewPager with current page " + screenPage);
            setPage(screenPage);
        }

        // setPage only posts. When showHomeTutorial is set, this page-0 task is queued after the one
        // above, and the tutorial after both.
        if (AppConfig.getInstance(activityContext).showHomeTutorial) {
            setPage(0);
            if (!tutorialShown) {
                pager.post(new TutorialRunnable(this));
            }
        }

        if (FeatureGate.getInstance(requireContext()).useAsHomeApp) {
            if (this.homeWatcher != null) {
                this.homeWatcher.startWatching();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("HomeScreenFragments", "onViewCreated");

        // Both views come from findViewById in onCreateView and may be null if the layout lacks
        // either id.
        if(tabLayout != null && pager != null) {
            DisplayUtils.attachTabs(tabLayout, pager);
        }
        TabLayout tabs = tabLayout;
        if (getActivity() != null) {
            try {
                // Any exception from attaching the keyboard-aware layout is swallowed, so the
                // DragFacade setup below still runs.
                app.shared.helpers.AppUtils.attachKeyboardAwareLayout(getActivity(),
                        new TabLayoutHolder(tabs));
            } catch (Exception ignored) {
            }

        }

        DragFacade dragFacade = DragFacade.getInstance();
        RemoveDropTarget removeDropTarget = removeTarget;
        UninstallDropTarget uninstallDropTarget = uninstallTarget;

        ViewPager2 pager = this.pager;

        androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
        HorNestedScrollableHost scrollableHost = horScrollHost;


        DropTargets dropTargets = dragFacade.dropTargets;
        // These hand-offs are global: DragFacade keeps whatever this fragment set last, and both
        // drop targets start hidden.
        dropTargets.removeTarget = removeDropTarget;
        dropTargets.uninstallTarget = uninstallDropTarget;
        dragFacade.setUninstallTargetVisible(false);
        dragFacade.setRemoveTargetVisible(false);
        dragFacade.homeScreensPager = pager;
        dragFacade.fragmentManager = fragmentManager;
        dragFacade.scrollableHost = scrollableHost;


    }

    public final void setPage(int page) {
        // Posting defers the scroll to the UI thread after work already queued on the pager, and
        // successive calls run in the order made.
        pager.post(new WorkspaceScrollTask(this, page));
    }

    /**
     * Returns the pager to page 0 on a home press, or on a recents press only under gesture
     * navigation. Nothing is posted when the pager is already on page 0 or activityContext is
     * null.
     */
    public static void onNavigationAction(HomeScreenFragments fragment, boolean overview) {

        if (fragment.activityContext != null) {
            NavigationMode navigationBarMode = DisplayUtils.getNavigationBarMode(fragment.activityContext);
            if (overview) {
                if (navigationBarMode == NavigationMode.GESTURE) {
                    if (fragment.pager.getCurrentItem() != 0) {
                        fragment.setPage(0);
                    }
                }

            } else {
                if (fragment.pager.getCurrentItem() != 0) {
                    fragment.setPage(0);
                }
            }
        }
    }
}
