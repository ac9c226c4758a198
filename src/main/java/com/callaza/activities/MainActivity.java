/*
 * Runs the launcher's home screen. onCreate stores screen metrics and grid settings in shared
 * singletons and connects DragFacade to the drag layer. Once the tutorial flag exists, it also
 * seeds three apps and a folder into the grid database a single time. The first focus-mode
 * emission from AppInfoViewModel attaches the ViewPager2 adapter, and every emission recolours the
 * pager, closes any open folder and restores the saved page. Taps and long presses on CellLayout
 * cells launch apps, open folders as positioned overlays, start drags or show a widgets popup.
 * onResume uploads stored crash reports, refreshes the app list and lock state, queues background
 * upload tasks and decides which prompts to show, while onPause records the current page and
 * dismisses dialogs.
 */
package com.callaza.activities;

import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.shared.helpers.AppUtils;
import app.ui.BaseActivity;
import app.launcher.activity.HomePressListener;
import app.launcher.activity.PageChangeCallback;
import app.launcher.activity.SendAllAppsTask;
import app.launcher.activity.SendAppCategoriesTask;
import app.launcher.activity.SendAppStatsTask;
import app.launcher.activity.SendFocusAppsTask;
import app.launcher.activity.SendUsageDataTask;
import app.adapters.AppGridAdapter;
import app.widget.CellInfo;
import app.widget.ItemInfo;
import app.launcher.cells.MainConfig;
import app.info.AppInfo;
import app.info.AppInfoViewModel;
import app.info.AppSummary;
import app.info.AppRepository;
import app.info.FolderInfo;
import app.info.HomeScreenSettings;
import app.info.LauncherSettings;
import app.info.GridEntity;
import app.info.SaveWidgetInfosTask;
import app.info.WidgetInfo;
import app.dialogs.AskHomeAppDialog;
import app.dialogs.ImproveCallazaDialog;
import app.dialogs.DontShowAgainListener;
import app.dialogs.DismissTutorialListener;
import app.dialogs.UserPermissionDialog;
import app.dialogs.RateAppListener;
import app.dialogs.DialogHolder;
import app.launcher.display.ScreenStateManager;
import app.drag.DragFacade;
import app.drag.DropTargets;
import app.launcher.AppsInfoCacheManager;
import app.launcher.AppLauncher;
import app.launcher.AppsInfoManager;
import app.launcher.AppsManager;
import app.launcher.CrashLogger;
import app.launcher.LockStateChecker;
import app.launcher.DragLayerHolder;
import app.launcher.DragAndDropState;
import app.launcher.AppStateCache;
import app.launcher.GreyscaleHelper;
import app.launcher.WidgetHostManager;
import app.network.AuthorizedJsonRequest;
import app.network.UserSession;
import app.network.CrashReportErrorListener;
import app.network.CrashReportListener;
import app.network.VolleyManager;
import app.pager.MainPagerAdapter;
import app.usb.UsbUtils;
import app.unlock.UsageTracker;
import app.launcher.stats.UsageStatsCache;
import app.settings.NavigationMode;
import app.focus.Placeholder;
import app.focus.NameComparator;
import app.focus.ThreadExecutor;
import app.launcher.util.DayTracker;
import app.focus.FeatureGate;
import app.focus.MarginCalculator;
import app.focus.HomeWatcher;
import app.focus.DisplayState;
import app.focus.PermissionManager;
import app.focus.DisplayUtils;
import app.focus.ActivityHolder;
import app.focus.PrefsStorage;
import app.focus.AppReview;
import app.focus.AppConfig;
import app.ui.FolderInfoLayout;

import com.android.volley.Request;
import com.callaza.R;
import com.callaza.activities.authentication.RegistrationActivity;
import com.callaza.app_blocker.BlockAppsServiceRestarter;
import com.callaza.custom_ui.FolderGridView;
import com.callaza.drag_and_drop.CellLayout;
import com.callaza.drag_and_drop.DragLayer;
import com.callaza.local_db.AppDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Pages of the home screen. goHome and onBackPressed treat page 1 as the all-apps page and
     * page 0 as home.
     */
    public ViewPager2 pager;
    public DragLayer dragLayer;
    public AppInfoViewModel viewModel;
    /**
     * Set by onClick when a folder overlay is shown and cleared by closeFolder. While it is true,
     * a tap on any cell only closes the folder and nothing launches.
     */
    public boolean folderOpen = false;
    /**
     * Container for the open folder overlay. closeFolder empties all of its children 100ms after
     * starting the close animation.
     */
    public RelativeLayout folderLayout;
    /**
     * Inflated content of the most recently opened folder. closeFolder animates it but does not
     * set it back to null.
     */
    public View folderView;
    /**
     * Widget placement waiting for a bind or configure result. createWidget saves it with the
     * granted id and always clears it afterwards.
     */
    public static WidgetInfo pendingWidgetInfo;
    /**
     * Static, so it reflects whichever instance ran last. It is set near the end of the signed-in
     * branch of onResume and cleared in onPause, and saveMainConfig records nothing while it is
     * false.
     */
    public static boolean resumed;
    public static CrashLogger crashLogger;
    /**
     * Static page to restore after a focus-mode change. It stays null until saveMainConfig runs
     * while resumed, and until then the focus observer sends the pager to page 0.
     */
    public static MainConfig savedConfig;
    /**
     * Created by onResume once the resume counter has passed 7. onPause dismisses its dialog when
     * one exists.
     */
    public ImproveCallazaDialog improveDialog;
    public RelativeLayout rootLayout;
    public MainPagerAdapter pagerAdapter;
    /**
     * Watches for home presses through HomePressListener. onResume starts it and onPause stops it,
     * both only when the useAsHomeApp feature flag is on.
     */
    public HomeWatcher homeWatcher;
    /**
     * Widget picker overlay. While it is visible, back hides it instead of paging, and the system
     * bars are dark grey.
     */
    public View selectWidgetsView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance is registered first, because the observers and the folder sizing read
        // ActivityHolder's activity.
        ActivityHolder.getInstance().activity = this;
        // The returned instance is not used here. The call makes sure the configuration exists
        // before the grid size is read below.
        AppConfig.getInstance(this);
        FeatureGate.getInstance(this);
        // Static, so one crash logger is made per process and reused by any later instance of this
        // activity.
        if (crashLogger == null) crashLogger = new CrashLogger(getApplicationContext());
        Log.d("MainActivity", "On create called.");
        DisplayUtils.setSystemBarsColor(this, R.color.transparent);
        viewModel = new ViewModelProvider(this).get(AppInfoViewModel.class);
        // The observers are registered before setContentView. LiveData dispatches only once the
        // lifecycle has started, and by then pager and folderLayout are assigned.
        observeViewModel();
        // Night mode is forced before super.onCreate so the first inflation already uses the dark
        // theme. onResume forces it again each time.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        // Screen count, column count and row count from AppConfig are published through
        // LauncherSettings for the pages and grids to read.
        HomeScreenSettings gridConfig = new HomeScreenSettings(AppConfig.getInstance(this).numHomeScreens,
                AppConfig.getInstance(this).numColumns, AppConfig.getInstance(this).numRows);
        LauncherSettings.getInstance().getSettings().setValue(gridConfig);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        selectWidgetsView = findViewById(R.id.selectWidgets);
        dragLayer = findViewById(R.id.drag_layer);
        pager = findViewById(R.id.verticalViewPager);
        folderLayout = findViewById(R.id.folder_layout);
        rootLayout = findViewById(R.id.relative_layout);
        dragLayer.setFolderLayout(folderLayout);
        DragFacade dragController = DragFacade.getInstance();
        // DragFacade is a shared singleton. Each new instance of this activity replaces its
        // activity, cell layout array, drag layer and drop targets.
        dragController.mainActivity = this;
        // There is one CellLayout slot per screen, so the array length must match numHomeScreens.
        dragController.cellLayouts = new CellLayout[AppConfig.getInstance(this).numHomeScreens];
        dragController.dragLayer = dragLayer;
        dragController.dropTargets = new DropTargets();
        // The height comes from the platform's status_bar_height dimension. An id of 0 means the
        // resource is absent, and the height is then taken as 0.
        int statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight;
        if (statusBarResId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusBarResId);
        } else {
            statusBarHeight = 0;
        }
        // Heights above 30px get 15px of extra room. Example: 63px becomes 78px, while 24px stays
        // 24px.
        if (statusBarHeight > 30) {
            statusBarHeight += 15;
        }
        Log.d("LayoutUtils", "Status bar height: px=" + statusBarHeight + " dp="
                + DisplayUtils.pxToDp(this, statusBarHeight));
        // Stored statically in dp. The folder placement in onClick converts it back to pixels to
        // set the lowest allowed top edge.
        DisplayUtils.statusBarHeightDp = DisplayUtils.pxToDp(this, statusBarHeight);
        Resources resources = getResources();
        int navigationBarResId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight;
        if (navigationBarResId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(navigationBarResId);
        } else {
            navigationBarHeight = 0;
        }
        Log.d("LayoutUtils", "Navigation bar height: px=" + navigationBarHeight + " dp="
                + DisplayUtils.pxToDp(this, navigationBarHeight));
        // Also stored statically in dp. onClick adds it to the minimum bottom margin of an open
        // folder so the folder stays clear of the navigation bar.
        DisplayUtils.navigationBarHeightDp = DisplayUtils.pxToDp(this, navigationBarHeight);
        AppsManager.getInstance(this).updateViewModel(this, true);
        // Today's time per app, shown under the apps and read when the most-used apps are picked.
        UsageTracker.getInstance().refreshUsage(this);
        WidgetHostManager.getInstance(getApplicationContext());
        ScreenStateManager screenStateManager = ScreenStateManager.getInstance();
        Context applicationContext = getApplicationContext();
        DisplayManager displayManager = (DisplayManager) applicationContext.getSystemService(Context.DISPLAY_SERVICE);
        // The screen counts as on when any display reports STATE_ON. With no DisplayManager it
        // stays false, so screenOff becomes true.
        boolean screenOn = false;
        if (displayManager != null) {
            for (Display display : displayManager.getDisplays()) {
                if (display.getState() == Display.STATE_ON) {
                    screenOn = true;
                    break;
                }
            }
        }
        screenStateManager.screenOff = !screenOn;
        if (LockStateChecker.isBlockingEnabled() && !screenStateManager.screenOff) {
            String message = "initializing latest plugged out to " + DayTracker.getLatestPluggedOut();
            DayTracker.getLatestPluggedOut();
        }
        // The screen state manager is started here and again on each signed-in onResume.
        screenStateManager.start(applicationContext);
        // The very first launch goes to the tutorial. Seeding the grid waits for a later onCreate
        // that finds the tutorial flag stored.
        if (!PrefsStorage.hasValue(this, "tutorial_general"))
            startActivity(new Intent(this, TutorialActivity.class));
        else if (!PrefsStorage.hasValue(this, "initial_apps_on_grid")) {
            Log.i("CellTest", "Setting 3 apps on grid.");
            // A snapshot of the shared app map, so the loops below do not walk the map itself.
            List<AppInfo> allAppsCopy = new ArrayList<>(AppsInfoManager.getInstance().appInfos.values());
            Log.i("CellTest", "All apps size: " + allAppsCopy.size());
            List<AppInfo> appsListCopy = new ArrayList<>();
            for (AppInfo appInfo : allAppsCopy) {
                if (appInfo.focusApp) {
                    Log.i("CellTest", "Focus app: " + appInfo.label);
                    appsListCopy.add(appInfo);
                }
            }
            // The most-used ranking is computed among focus apps only, using the usage refreshed
            // earlier in onCreate.
            List<AppInfo> mostUsedApps = AppUtils.getMostUsedApps(new ArrayList<>(appsListCopy), this);
            int INITIAL_APPS = 3;
            // With fewer than 3 ranked apps, the focus apps are used in name order instead.
            // Example: 2 ranked apps among 6 focus apps means the first 3 focus apps by
            // NameComparator are seeded.
            if (mostUsedApps.size() < INITIAL_APPS) {
                Log.i("CellTest", "Most used apps size smaller than 3, using focus apps list.");
                // The sort holds the Placeholder class lock, so it cannot overlap other code that
                // synchronizes on that class.
                synchronized (Placeholder.class) {
                    Collections.sort(appsListCopy, new NameComparator());
                }
            } else {
                appsListCopy = mostUsedApps;
            }
            // counter is incremented before each insert, so the seeded entities get 1, 2 and 3 as
            // their third constructor argument. With fewer than 3 focus apps, fewer entities are
            // written.
            int counter = 0;
            for (AppInfo appInfo : appsListCopy) {
                if (counter == INITIAL_APPS) break;
                if (appInfo.focusApp) {
                    counter++;
                    viewModel.insertGridEntity(new GridEntity(appInfo.packageName, 0, counter, 0));
                }
            }
            Log.d("MainActivity", "Creating folder:" + true);
            // The starter folder uses the folder_name string as its title and sits at cell (2, 1)
            // on screen 0, next to the seeded apps.
            FolderInfo folderInfo = new FolderInfo();
            folderInfo.cellX = 2;
            folderInfo.cellY = 1;
            folderInfo.screen = 0;
            folderInfo.title = getString(R.string.folder_name);
            List<FolderInfo> folders = Collections.singletonList(folderInfo);
            viewModel.insertFolderInfo(folders);
            // Once this flag is written, the seeding branch is skipped on every later onCreate.
            PrefsStorage.putBoolean(this, "initial_apps_on_grid", true);
        }
        // HomeReceiver is an inner class of HomeWatcher, so it has to be created through this
        // watcher instance. Watching itself starts in onResume.
        homeWatcher = new HomeWatcher(this);
        homeWatcher.listener = new HomePressListener(this);
        homeWatcher.receiver = homeWatcher.new HomeReceiver();
    }

    /**
     * Registers three observers tied to this activity's lifecycle. refreshFocusState calls it
     * again only when viewModel is null, so normally it runs once per instance.
     */
    public final void observeViewModel() {
        viewModel.apps.observe(this, apps -> {
            // Read from ActivityHolder rather than this. onCreate stores the newest instance
            // there.
            MainActivity activity = ActivityHolder.getInstance().activity;
            // Taken before the next line stores the database's labels in the same cache.
            List<AppSummary> storedLabels = new ArrayList<>(AppsInfoCacheManager.getInstance(getApplicationContext()).cachedApps.values());
            AppUtils.updateNotificationChannels(apps, activity, viewModel);
            // The stored labels are re-applied only when a language change has been flagged. After
            // that, the key is removed so later emissions skip this loop.
            if (PrefsStorage.hasValue(MainActivity.this.getApplicationContext(), "language_changed")) {
                AppsInfoManager appsInfoManager = AppsInfoManager.getInstance();
                // Re-apply the stored labels in the current language
                for (AppSummary appLabel : storedLabels) {
                    AppInfo appInfo = appsInfoManager.getAppInfo(appLabel.packageName);
                    // A stored label of an app that is no longer installed is skipped.
                    if (appInfo == null) continue;
                    appInfo.label = appLabel.label;
                    appsInfoManager.addAppInfo(appInfo);
                }
                // Pushes the relabelled apps back into the view model with the activity from
                // ActivityHolder.
                AppsManager.getInstance(MainActivity.this.getApplicationContext()).updateViewModel(activity, false);
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext())
                        .edit()
                        .remove("language_changed")
                        .apply();
            }
        });
        // The adapter and the page callback are set only on the first emission. The background,
        // folder close and page restore run on every focus change.
        viewModel.getFocusMode().observe(this, focusMode -> {
            Log.d("MainActivity", "Focus mode changed to " + focusMode);
            Log.d("MainActivity", "Setting up view pager with "+
                    (focusMode ? "Lumora view pager" : "Normal view pager"));
            if(pagerAdapter == null) {
                pager.setAdapter(pagerAdapter = new MainPagerAdapter(MainActivity.this));
                pager.registerOnPageChangeCallback(new PageChangeCallback(this));
            }
            // The focus mode carried by the emission decides, through shouldApplyGreyscale,
            // whether the pager is greyed. The folder container below gets the same treatment.
            GreyscaleHelper.getInstance().setGreyscale(pager,
                    GreyscaleHelper.getInstance().shouldApplyGreyscale(focusMode));
            // The first child of a ViewPager2 is its internal RecyclerView. Making it focusable in
            // touch mode lets it take focus after the mode switch.
            pager.getChildAt(0).setFocusableInTouchMode(true);
            pager.getChildAt(0).setFocusable(true);
            // Any open folder is closed so an overlay built for the previous mode does not stay on
            // screen.
            closeFolder();
            if (folderLayout != null) {
                GreyscaleHelper.getInstance().setGreyscale(folderLayout,
                        GreyscaleHelper.getInstance().shouldApplyGreyscale(focusMode));
            }
            // With no saved config the pager returns to page 0. Otherwise it goes to the page
            // saveMainConfig last recorded while resumed.
            if(savedConfig == null) {
                Log.d("MainActivity", "Main config was null, setting vertical vp to horizontal fragment");
                setPagerPage(0);
            }
            else
                setPagerPage(savedConfig.page);
        });
        // A colour-in-focus-mode change applies the pager background again for the current mode.
        LauncherSettings.getInstance().getColourInFocusMode().observe(this, colourInFocusMode ->
                GreyscaleHelper.getInstance().setGreyscale(pager,
                        GreyscaleHelper.getInstance().shouldApplyGreyscale(LockStateChecker.isBlockingEnabled())));
    }

    /**
     * Copies AppConfig.latestPage into the static savedConfig, creating it on first use. It is
     * called from onPause before resumed is cleared, and from refreshFocusState.
     */
    public final void saveMainConfig() {
        if(resumed) {
            Log.d("MainActivity", "Main config: setting to focusMode=" + LockStateChecker.isBlockingEnabled()
                    + " latest page=" + AppConfig.getInstance(this).latestPage);
            if (savedConfig == null)
                savedConfig = new MainConfig(AppConfig.getInstance(this).latestPage);
            else
                savedConfig.page = AppConfig.getInstance(this).latestPage;
        }
    }

    /**
     * The page is saved first so the observer can restore it after the focus state flips. Nothing
     * else happens until LockStateChecker.stateChanged. The AppStateCache flags are cleared so the
     * screens are rebuilt for the new mode.
     */
    public final void refreshFocusState() {
        saveMainConfig();
        if (LockStateChecker.stateChanged) {
            AppStateCache.getInstance().flags.clear();
            // Guards against a missing view model by creating it and its observers here before the
            // focus mode is pushed.
            if (viewModel == null) {
                viewModel = new ViewModelProvider(this).get(AppInfoViewModel.class);
                observeViewModel();
            }
            viewModel.setFocusMode(LockStateChecker.isBlockingEnabled());
        }
    }

    /**
     * The flag is only logged here and in onDeviceConnected. refreshFocusState reads
     * LockStateChecker for the actual state.
     */
    public void onPowerChanged(boolean isPowered) {
        Log.d("MainActivity", "Device got powered: " + isPowered);
        refreshFocusState();
    }

    public void onDeviceConnected(boolean connected) {
        Log.d("MainActivity", "Device got connected: " + connected);
        refreshFocusState();
    }

    /**
     * Posted to the pager's message queue, so the change runs after the current message, for
     * example after an adapter set in the same observer call. Passing false makes the jump
     * instant, without a scroll animation.
     */
    public final void setPagerPage(int position) {
        pager.post(()->pager.setCurrentItem(position, false));
    }

    /**
     * INVISIBLE keeps the overlay's space in the layout. The system bars turn dark grey while the
     * picker shows and transparent again when it hides.
     */
    public void setSelectWidgetsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        selectWidgetsView.setVisibility(visibility);
        DisplayUtils.setSystemBarsColor(this,
                visible ? R.color.dark_grey : R.color.transparent);
    }

    @Override
    public void finish() {
        super.finish();
        Log.d("MainActivity", "Finish called. " + isFinishing());
    }

    /**
     * From a gesture, home is handled only when the system uses gesture navigation. From any other
     * source it always goes home.
     */
    public static void handleHomeAction(MainActivity activity, boolean fromGesture) {
        Log.d("MainActivity", "Home actionBasedOnNavigationType.");
        NavigationMode navigationType = DisplayUtils.getNavigationBarMode(activity);
        if(fromGesture) {
            if(navigationType == NavigationMode.GESTURE)
                activity.goHome();
        }
        else
            activity.goHome();
    }

    /**
     * When this app is not the default home app, home is handed to app.focus.AppUtils.goHome.
     * Otherwise it jumps from page 1 to page 0, clears the popup cell, dismisses any popup menu
     * and hides the widget picker.
     */
    public final void goHome() {
        Log.d("MainActivity", "Home pressed.");
        if (!PermissionManager.getInstance().isDefaultHomeApp(this)) {
            app.focus.AppUtils.goHome(this);
        }
        else {
            if (pager.getCurrentItem() == 1) {
                Log.d("MainActivity", "Was in ALL APPS. Going to home.");
                setPagerPage(0);
            }
            DragAndDropState popupMenuManager = DragAndDropState.getInstance();
            popupMenuManager.cellInfo = null;
            PopupMenu popupMenu = popupMenuManager.popupMenu;
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
            setSelectWidgetsVisible(false);
        }
    }

    /**
     * As the log text names them, request 0 is the bind-widget result and request 1 the
     * create-widget result, and both hand the returned id to createWidget. Any other OK result
     * with data is treated as a return from a permission screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MainActivity", "onActivityResult with result code OK: "+ (resultCode == RESULT_OK) +
                " and requestCode=" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && data != null) {
            if(requestCode == 0) {
                // -1 stands for no returned id. createWidget then saves nothing but still clears
                // pendingWidgetInfo.
                int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                Log.d("MainActivity", "REQUEST_BIND_APPWIDGET with id "+appWidgetId);
                createWidget(appWidgetId);
            }
            else if(requestCode == 1) {
                Log.d("MainActivity", "REQUEST_CREATE_APPWIDGET");
                createWidget(data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            }
            else {
                PermissionManager permissionHelper = PermissionManager.getInstance();
                // While permissions are still missing, a new permission dialog replaces the one
                // stored in PermissionManager.
                if (permissionHelper.hasAllPermissions(this)) {
                    permissionHelper.dismissPermissionDialog();
                } else {
                    PermissionManager.permissionDialog = new UserPermissionDialog(this, pager);
                }
            }
        }
        else if(resultCode == RESULT_CANCELED && data != null) {
            // On cancel, a returned widget id is deleted from the host so the allocation is
            // released. A missing id reads as -1 and is skipped.
            int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            Log.d("MainActivity", "RESULT_CANCELED, removing widget id " + appWidgetId);
            if(appWidgetId != -1)
                WidgetHostManager.getInstance(getApplicationContext()).widgetHost.deleteAppWidgetId(appWidgetId);
        }
    }

    /**
     * Back first closes the widget picker. Otherwise it follows goHome's paging without touching
     * popups. super.onBackPressed is never called, so back never finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Log.d("MainActivity", "OnBackPressed called.");
        if(selectWidgetsView.getVisibility() == View.VISIBLE)
            setSelectWidgetsVisible(false);
        else {
            if (!PermissionManager.getInstance().isDefaultHomeApp(this)) {
                app.focus.AppUtils.goHome(getApplicationContext());
            }
            else if (pager.getCurrentItem() == 1) {
                setPagerPage(0);
            }
        }
    }

    /**
     * Only taps on CellLayout views are handled, and their tag holds the tapped cell's CellInfo. A
     * tapped cell with no tag does nothing.
     */
    @Override
    public void onClick(View v) {
        if(!(v instanceof CellLayout)) return;
        Log.i("MainActivity", "onClick with tag " + v.getTag());
        if (v.getTag() != null) {
            CellInfo cellInfo = (CellInfo) v.getTag();
            // With a folder open, a tap anywhere on the grid only closes it, even on an app.
            if(folderOpen) closeFolder();
            else if (cellInfo.view != null && cellInfo.view.getTag() != null) {
                if(cellInfo.view.getTag() instanceof AppInfo) {
                    AppInfo itemInfo = (AppInfo) cellInfo.view.getTag();
                    // type 2 is a placeholder
                    if(itemInfo.itemType != 2)
                        AppLauncher.getInstance().launchApp(itemInfo.packageName, MainActivity.this);
                }
                else if (cellInfo.view.getTag() instanceof FolderInfo) {
                    FolderInfo folderInfo = (FolderInfo) cellInfo.view.getTag();
                    // An empty folder shows a toast instead of opening.
                    if (folderInfo.packageNames.size() > 0) {
                        View cellLayout = cellInfo.view;
                        // A copy of the folder is kept in DragFacade as the drag source while the
                        // folder is open. Saving through the title click sets it back to null.
                        DragFacade.getInstance().sourceFolder = new FolderInfo(folderInfo);
                        folderView = getLayoutInflater().inflate(R.layout.folder_open, dragLayer,
                                false);
                        FolderGridView gridView = folderView.
                                findViewById(R.id.folder_grid_view);
                        gridView.setDragger(dragLayer);
                        int amountOfApps = MarginCalculator.countVisibleApps(folderInfo);
                        int numColumns;
                        // Column count follows the number of visible apps: under 5 gives 2
                        // columns, 5 to 9 give 3, and 10 or more give 4. Example: 7 apps give 3
                        // columns.
                        if(amountOfApps< 10) {
                            if(amountOfApps < 5)
                                numColumns = 2;
                            else
                                numColumns = 3;
                        }
                        else
                            numColumns = 4;
                        gridView.setNumColumns(numColumns);
                        gridView.setMoveOnDrag(true);
                        TextView folderName = folderView.findViewById(R.id.folder_name);
                        folderName.setText(folderInfo.title);
                        AppsInfoManager appsInfoManager = AppsInfoManager.getInstance();
                        List<AppInfo> appInfos = new ArrayList<>();
                        // Packages with no known AppInfo are left out, and copies of the found
                        // infos are passed to the adapter.
                        for (String packageName : folderInfo.packageNames) {
                            AppInfo appInfo = appsInfoManager.getAppInfo(packageName);
                            if (appInfo != null) {
                                appInfos.add(new AppInfo(appInfo));
                            }
                        }
                        // In focus mode the listed apps are narrowed to focus apps, using
                        // AppsInfoManager.isFocusApp.
                        if(LockStateChecker.isBlockingEnabled()) {
                            AppsInfoManager focusAppsManager = AppsInfoManager.getInstance();
                            List<AppInfo> focusApps = new ArrayList<>();
                            for (AppInfo appInfo : appInfos) {
                                if (focusAppsManager.isFocusApp(appInfo.packageName)) {
                                    focusApps.add(appInfo);
                                }
                            }
                            appInfos = focusApps;
                        }
                        AppGridAdapter adapter = new AppGridAdapter( this, new ArrayList<>(appInfos), true, false,
                                false);
                        gridView.setAdapter(adapter);
                        // This is stored statically because the MarginCalculator margin helpers
                        // read it.
                        MarginCalculator.minMargin = (int) DisplayUtils.dpToPx(this, 10.0f);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
                                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Screen coordinates of the tapped cell view anchor the folder's position.
                        int[] location = new int[2];
                        cellLayout.getLocationOnScreen(location);
                        int x = location[0];
                        int y = location[1];
                        int screenHeight = DisplayUtils.getScreenHeight(this);
                        int screenWidth = DisplayUtils.getScreenWidth(this);
                        int width = cellLayout.getWidth();
                        int height = cellLayout.getHeight();
                        // 50dp of padding that is added to the folder height.
                        int margins = (int) DisplayUtils.dpToPx(this, 50.0f);
                        int folderNameHeight;
                        // Before its first layout the title view reports height 0, so 40dp is
                        // assumed.
                        if (folderName.getHeight() == 0) {
                            folderNameHeight = (int) DisplayUtils.dpToPx(this, 40.0f);
                        } else {
                            folderNameHeight = folderName.getHeight();
                        }
                        // The folder is as wide as numColumns home-grid columns. Example:
                        // screenWidth 1080 and 5 home-grid columns give 216 per column, so 3 columns
                        // give 648. With a 30px margin, openFolderWidth = 30*2 + 648 = 708.
                        int gridWidth = screenWidth / AppConfig.getInstance(ActivityHolder.getInstance().activity).numColumns
                                * numColumns;
                        int openFolderWidth = MarginCalculator.minMargin * 2 + gridWidth;
                        int cellHeight = CellLayout.cellHeight;
                        int appsInFolder = MarginCalculator.countVisibleApps(folderInfo);
                        // rows is ceil(apps / columns), capped at numRows - 1 below. Example: 7
                        // apps in 3 columns give 3 rows, and numRows 4 caps this at 3.
                        int rows = (int) Math.ceil((double) appsInFolder / numColumns);
                        Log.d("FolderLayoutUtils",
                                String.format("Amount of rows for numColumns = %d, amountOfAppsInFolder = %d : %d",
                                numColumns, appsInFolder, rows));
                        int amountOfRows = Math.min(rows,
                                AppConfig.getInstance(ActivityHolder.getInstance().activity).numRows - 1);
                        // Height is 2 × minMargin + rows × cellHeight + the 50dp padding + the
                        // title height. Example: minMargin 30, cellHeight 300, 3 rows, padding 150
                        // and title 120 give 60 + 900 + 150 + 120 = 1230.
                        int openFolderHeight = MarginCalculator.minMargin * 2
                                + (amountOfRows * cellHeight + margins + folderNameHeight);
                        Log.d("FolderLayoutUtils",
                                String.format("cellHeight = %d, amountOfRows = %d, result= %d, margins=%d, folderNameHeight=%d",
                                cellHeight, amountOfRows, openFolderHeight, margins, folderNameHeight));
                        Log.i("GGGGG",
                                String.format("screen width = %d, screen height = %d, openFolderWidth=%d, openFolderHeight=%d, x=%d, y=%d, num columns=%d, margin=%d",
                                screenWidth, screenHeight, openFolderWidth, openFolderHeight, x, y, numColumns,
                                MarginCalculator.minMargin));
                        // centerX is the tapped cell's horizontal centre. Cells left of the
                        // screen's middle position the folder from the left edge, and all others
                        // from the right edge.
                        int centerX = width / 2 + x;
                        int[] horizontalMargins;
                        // When getLeftMargin returns exactly minMargin, the right margin becomes
                        // screenWidth - openFolderWidth + minMargin. Example: width 1080, folder
                        // 708 and margin 30 give 402. Otherwise getRightMargin supplies it.
                        if (centerX < screenWidth / 2) {
                            int leftMargin = MarginCalculator.getLeftMargin(centerX, openFolderWidth);
                            int folderMargin = MarginCalculator.minMargin;
                            horizontalMargins = new int[]{leftMargin, leftMargin == folderMargin
                                    ? screenWidth - openFolderWidth + folderMargin
                                    : MarginCalculator.getRightMargin(centerX, openFolderWidth, screenWidth)};
                        } else {
                            // Mirror of the left case. The right margin comes from getRightMargin,
                            // and when it equals minMargin the left margin becomes screenWidth -
                            // openFolderWidth + minMargin.
                            int rightMargin = MarginCalculator.getRightMargin(centerX, openFolderWidth, screenWidth);
                            int folderMargin = MarginCalculator.minMargin;
                            horizontalMargins = new int[]{rightMargin == folderMargin
                                    ? screenWidth - openFolderWidth + folderMargin
                                    : MarginCalculator.getLeftMargin(centerX, openFolderWidth), rightMargin};
                        }
                        // The folder is first placed so its bottom edge meets the bottom of the
                        // tapped cell, which gives top = bottomYView - openFolderHeight.
                        int bottomYView = y + height;
                        int statusBarHeight = (int) DisplayUtils.dpToPx(this, DisplayUtils.statusBarHeightDp);
                        int navigationBarHeight = (int) DisplayUtils.dpToPx(this, DisplayUtils.navigationBarHeightDp);
                        Log.i("GGGGG",
                                String.format("Top and bottom margin, bottomYView=%d, openFolderHeight=%d, screenHeight=%d,",
                                bottomYView, openFolderHeight, screenHeight));
                        int margin = MarginCalculator.minMargin;
                        int minTop = statusBarHeight + margin;
                        int top = bottomYView - openFolderHeight;
                        int[] verticalMargins;
                        // If that top would reach above the status bar plus margin, the top is
                        // pinned there. Example: bottomYView 500 and height 1230 give -730, so
                        // with a 90px status bar and 30 margin the top becomes 120.
                        if (top < minTop) {
                            verticalMargins = new int[]{minTop,
                                    Math.max(screenHeight - (openFolderHeight + minTop), margin + navigationBarHeight)};
                        } else {
                            // In both branches the bottom margin never drops below the margin plus
                            // the navigation bar height.
                            verticalMargins = new int[]{top,
                                    Math.max(screenHeight - top - openFolderHeight, margin + navigationBarHeight)};
                        }
                        Log.i("GGGGG",
                                String.format("Left margin: %d, right margin: %d", horizontalMargins[0],
                                horizontalMargins[1]));
                        Log.i("GGGGG",
                                String.format("Top margin: %d, bottom margin: %d", verticalMargins[0],
                                verticalMargins[1]));
                        // The four computed margins go into one set of params, which is used both
                        // on the wrapper and when adding it to folderLayout.
                        layoutParams.leftMargin = horizontalMargins[0];
                        layoutParams.topMargin = verticalMargins[0];
                        layoutParams.rightMargin = horizontalMargins[1];
                        layoutParams.bottomMargin = verticalMargins[1];
                        // FolderInfoLayout wraps the inflated folder, which fills it completely.
                        RelativeLayout innerFolder = new FolderInfoLayout(this);
                        innerFolder.setLayoutParams(layoutParams);
                        innerFolder.addView(folderView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        // The folder grows from scale 0 to full size over 100ms, the same duration
                        // as closeFolder's shrink.
                        folderView.setScaleY(0.0f);
                        folderView.setScaleX(0.0f);
                        folderView.animate().setDuration(100).scaleY(1.0f).scaleX(1.0f).start();
                        folderLayout.addView(innerFolder, layoutParams);
                        // The title view carries the FolderInfo, so its click handler saves that
                        // exact folder back through the view model.
                        folderName.setTag(folderInfo);
                        folderName.setOnClickListener(v1 -> {
                            FolderInfo folder = (FolderInfo) v1.getTag();
                            Log.d("MainActivity", "Editing folder information clicked.");
                            viewModel.insertFolderInfo(Collections.singletonList(folder));
                            DragFacade.getInstance().sourceFolder = null;
                            closeFolder();
                        });
                        // Set only after the overlay is attached, so the next cell tap closes this
                        // folder.
                        folderOpen = true;
                    }
                    else
                        app.focus.AppUtils.showToast(MainActivity.this, getString(R.string.error_no_apps_in_folder), Toast.LENGTH_SHORT);
                }
                // A tap on any tag other than a folder, such as an app launch, also runs
                // closeFolder.
                if (!(cellInfo.view.getTag() instanceof FolderInfo))
                closeFolder();
            }
            else {
                // A cell whose view or view tag is missing only runs closeFolder.
                closeFolder();
            }
        }
    }

    /**
     * Returns true on every path, so the long press is always consumed. A view other than a
     * CellLayout is replaced by its parent, whose tag must hold the CellInfo.
     */
    @Override
    public boolean onLongClick(View view) {
        View v = view;
        if (v == null) {
            Log.d("MainActivity", "CellLayout was null, returning true.");
            return true;
        }
        Log.d("MainActivity", "onLongClick on view " + v.getClass());
        if (!(v instanceof CellLayout)) {
            v = (View) v.getParent();
        }
        CellInfo cellInfo = (CellInfo) v.getTag();
        if(cellInfo == null) {
            Log.d("MainActivity", "Cell info was null, returning true.");
            return true;
        }
        Log.d("MainActivity", "onLongClick with cell info "+cellInfo);
        // An empty cell: if its CellInfo is valid and the activity is not finishing, a popup menu
        // opens at the last touch point and the cell is stored in DragAndDropState for the menu
        // actions.
        if(cellInfo.view == null) {
            Log.d("MainActivity", "Cell info's cell was null. Valid cell info: "+ cellInfo.valid);
            if(cellInfo.valid && !isFinishing()) {
                Log.d("MainActivity", "Showing popup widgets");
                DragAndDropState popupMenuManager = DragAndDropState.getInstance();
                popupMenuManager.cellInfo = cellInfo;
                Context context = dragLayer.getContext();
                // Invisible anchor at the last touch position
                View anchor = new View(context);
                anchor.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
                anchor.setBackgroundColor(Color.TRANSPARENT);
                dragLayer.addView(anchor);
                anchor.setX(DisplayState.lastTouchX);
                anchor.setY(DisplayState.lastTouchY);
                // The anchor's screen x picks the menu's side. The left half of the drag layer
                // opens START and the right half opens END. Example: width 1080 and anchorX 300
                // give START.
                anchor.getLocationOnScreen(DragAndDropState.location);
                int anchorX = DragAndDropState.location[0];
                int width = dragLayer.getWidth();
                Log.d("PopupMenuManager", "x left=" + anchorX + " width dl=" + width);
                ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.MyPopupMenu);
                int gravity = anchorX < width / 2 ? Gravity.START : Gravity.END;
                PopupMenu popupMenu = popupMenuManager.popupMenu = new PopupMenu(themedContext, anchor, gravity);
                new SupportMenuInflater(themedContext).inflate(R.menu.popup_menu, popupMenu.getMenu());
                // DragLayerHolder handles menu picks using the shared DragAndDropState, the drag
                // layer and the root layout.
                popupMenu.setOnMenuItemClickListener(new DragLayerHolder(popupMenuManager, dragLayer,
                        rootLayout));
                // The anchor is only needed while the menu is open.
                popupMenu.setOnDismissListener(menu -> dragLayer.removeView(anchor));
                popupMenu.show();
            }
        }
        else {
            Log.d("MainActivity", "Long pressed on item");
            View child = cellInfo.view;
            // A child view without a tag has no item to drag.
            if (child.getTag() == null) {
                Log.d("MainActivity", "Child's tag was null. Returning early (true returned).");
                return true;
            }
            // A drag starts only when the child is in touch mode. Otherwise the press is only
            // logged.
            if (child.isInTouchMode()) {
                CellLayout parent = (CellLayout) v;
                ItemInfo itemInfo = (ItemInfo) child.getTag();
                if (itemInfo != null) {
                    Log.d("MainActivity", "Child 's item info: " + itemInfo);
                    // Placeholders, item type 2, cannot be dragged.
                    if (itemInfo.itemType == 2) {
                        Log.d("MainActivity", "Item info was placeholder, early return");
                        return true;
                    }
                    // The item's original placement is recorded first. Then its span is marked
                    // false in the parent CellLayout, and the drag starts from the child view.
                    DragFacade.getInstance().setOriginalDragInfo(itemInfo);
                    parent.markCells(itemInfo.cellX, itemInfo.cellY,
                            itemInfo.spanX, itemInfo.spanY, false);
                    dragLayer.startDrag(child, parent,
                            (ItemInfo) child.getTag(), 0);
                }
            } else {
                Log.d("MainActivity", "Child was not in touch mode.");
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs while resumed is still true, so saveMainConfig records the current page. Dialogs
        // and popups are dismissed before resumed is cleared below.
        saveMainConfig();
        Log.d("MainActivity", "onPause called.");
        PermissionManager.getInstance().dismissPermissionDialog();
        if(improveDialog != null && improveDialog.dialog != null)
            improveDialog.dialog.dismiss();
        DragAndDropState popupMenuManager = DragAndDropState.getInstance();
        popupMenuManager.cellInfo = null;
        PopupMenu popupMenu = popupMenuManager.popupMenu;
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        resumed = false;
        if (FeatureGate.getInstance(this).useAsHomeApp) {
            if (homeWatcher != null) homeWatcher.stopWatching();
        }
    }

    /**
     * The user check splits this method. Uploads, app refresh, lock state and prompts need a
     * signed-in user, otherwise registration opens. The blocker service check and the home watcher
     * run either way.
     */
    @Override
    public void onResume() {
        Log.d("MainActivity", "onResume called.");
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        super.onResume();
        if(AppConfig.getInstance(MainActivity.this).hasUser()) {
            boolean newDay = false;
            // Send crash reports stored by the crash logger
            for (int i = 0; i <= CrashLogger.errorCount; i++) {
                // Keys error0 through errorN inclusive are checked. Each stored message is posted
                // with debug info, and CrashReportListener receives its key.
                String key = "error" + i;
                if (PrefsStorage.hasValue(MainActivity.this, key)) {
                    UserSession session = AppConfig.getInstance(MainActivity.this).user;
                    String message = PrefsStorage.getString(MainActivity.this,
                            key);
                    try {
                        JSONObject jsonBody = new JSONObject();
                        jsonBody.put("crash_message", message);
                        jsonBody.put("debug_info", app.focus.AppUtils.buildDebugInfo(MainActivity.this));
                        String requestBody = jsonBody.toString();
                        String url = "https://api.launcher.example/api/v1/crash-reports";
                        // The request carries the user session and the JSON body. Volley runs it
                        // on its own network threads once it is queued.
                        AuthorizedJsonRequest jsonObjectRequest = new AuthorizedJsonRequest(Request.Method.POST,
                                url, null,
                                new CrashReportListener(MainActivity.this, key),
                                new CrashReportErrorListener(), session, requestBody);
                        VolleyManager.getInstance(MainActivity.this).addToRequestQueue(jsonObjectRequest);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // updateApps reports whether the installed app list changed, and the view model is
            // refreshed only in that case.
            boolean listChanged = AppsManager.getInstance(MainActivity.this).updateApps(
                    MainActivity.this, false);
            Log.d("MainActivity", "AppsManager list changed: " + listChanged);
            if (listChanged)
                AppsManager.getInstance(MainActivity.this).updateViewModel(MainActivity.this, false);
            // A USB connection sets the app lock. With normalModeWhenCharging, the power state
            // also sets the screen lock. The focus mode pushed below comes from these
            // LockStateChecker flags.
            boolean usbConnected = UsbUtils.isUsbConnected(MainActivity.this);
            Log.d("MainActivity", "USB connected: " + usbConnected);
            LockStateChecker.setAppLocked(usbConnected);
            if(AppConfig.getInstance(MainActivity.this).normalModeWhenCharging)
            {
                boolean isPowered = UsbUtils.isPowered(this);
                Log.d("MainActivity", "Is powered: " + isPowered);
                LockStateChecker.setScreenLocked(isPowered);
            }
            UsageTracker.getInstance().refreshUsage(this);
            // Publishes the current blocking state to the view model, which drives the focus-mode
            // observer.
            viewModel.setFocusMode(LockStateChecker.isBlockingEnabled());
            // "appStarted" is set to 1 on the first resume and incremented on each later one. From
            // the ninth resume, when it holds 8, the improve dialog is created on every resume
            // while "improveCallazaDialogShown" is absent. This method never writes that key.
            if (!PrefsStorage.hasValue(this, "improveCallazaDialogShown"))
                if (PrefsStorage.hasValue(MainActivity.this, "appStarted")) {
                    int appStarted = PrefsStorage.getInt(this, "appStarted");
                    if (appStarted > 7)
                        improveDialog = new ImproveCallazaDialog(this);
                    else
                        PrefsStorage.putInt(this, "appStarted", appStarted + 1);
                } else
                    PrefsStorage.putInt(this, "appStarted", 1);
            resumed = true;
            Log.d("MainActivity", "Sending data about Lumora to server: "
                    + AppConfig.getInstance(this).userImprovesCallaza);
            Log.d("MainActivity", "Sending data about focus and all apps to server: "
                    + AppConfig.getInstance(this).logAppData);
            // Uploads run on ThreadExecutor and need a signed-in user. App lists, categories and
            // stats depend on logAppData, while usage data has its own flag.
            if(AppConfig.getInstance(MainActivity.this).logAppData
                    && AppConfig.getInstance(MainActivity.this).hasUser()) {
                ThreadExecutor.getInstance().execute(new SendAllAppsTask(this));
                ThreadExecutor.getInstance().execute(new SendFocusAppsTask(this));
            }
            if(AppConfig.getInstance(MainActivity.this).userImprovesCallaza
                    && AppConfig.getInstance(MainActivity.this).hasUser())
                ThreadExecutor.getInstance().execute(new SendUsageDataTask(this));
            if(AppConfig.getInstance(MainActivity.this).logAppData
                    && AppConfig.getInstance(MainActivity.this).hasUser()) {
                ThreadExecutor.getInstance().execute(new SendAppCategoriesTask(this));
                ThreadExecutor.getInstance().execute(new SendAppStatsTask(this));
            }
            // With alwaysStartOnHome, every signed-in resume sends the pager to page 0.
            if(AppConfig.getInstance(MainActivity.this).alwaysStartOnHome)
                setPagerPage(0);
            // The home-app dialog appears whenever the feature flag and the system's default-home
            // status disagree, in either direction.
            if (FeatureGate.getInstance(this).useAsHomeApp
                    != PermissionManager.getInstance().isDefaultHomeApp(this))
                new AskHomeAppDialog(this);
            AppReview reviewState = AppReview.getInstance(this);
            // Until the user opts out, started_counter is incremented in memory and stored on each
            // resume. From 50 on, showing the review prompt also depends on last_prompted.
            if (!reviewState.dontShowAgain) {
                PrefsStorage.putLong(this, "started_counter", reviewState.startedCounter += 1L);
                if (reviewState.startedCounter >= 50L) {
                    // ask again at most once a week
                    long nextPrompt = reviewState.lastPrompted + 604800000L;
                    if (System.currentTimeMillis() >= nextPrompt) {
                        DialogHolder reviewDialog = new DialogHolder();
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AboutDialogTheme);
                        View view = LayoutInflater.from(this).inflate(R.layout.app_review, null);
                        builder.setView(view);
                        // last_prompted is stored as the dialog is built, so the waiting period
                        // counts from when the prompt was shown.
                        PrefsStorage.putLong(this, "last_prompted", System.currentTimeMillis());
                        Button rateButton = view.findViewById(R.id.rate_callaza_button);
                        Button notNowButton = view.findViewById(R.id.not_now_button);
                        Button neverButton = view.findViewById(R.id.never_button);
                        // Each button listener gets the holder, whose dialog field is filled just
                        // below, so it can dismiss the dialog.
                        rateButton.setOnClickListener(new RateAppListener(reviewDialog, this));
                        notNowButton.setOnClickListener(new DismissTutorialListener(reviewDialog, this));
                        neverButton.setOnClickListener(new DontShowAgainListener(reviewDialog, this));
                        (reviewDialog.dialog = builder.create()).show();
                    }
                }
            }
            // The shown flag is reset on each resume. The permission dialog is not stacked on top
            // of a visible AskHomeAppDialog.
            UserPermissionDialog.shown = false;
            if (!AskHomeAppDialog.visible && !PermissionManager.getInstance().hasAllPermissions(this)) {
                PermissionManager.permissionDialog = new UserPermissionDialog(this, pager);
            }
            ScreenStateManager.getInstance().start(this);
            // On first use lastCheck is today with its day of week moved back by one.
            if (DayTracker.lastCheck == null) {
                Calendar calendar = Calendar.getInstance();
                DayTracker.lastCheck = calendar;
                calendar.set(Calendar.DAY_OF_WEEK, calendar.get(Calendar.DAY_OF_WEEK) - 1);
            }
            Calendar now = Calendar.getInstance();
            // A new day means more than 86400000 ms, 24 hours, since lastCheck. Example: a check
            // 25 hours ago counts and 23 hours does not. lastCheck then becomes now and the cached
            // usage stats are dropped.
            if (now.getTimeInMillis() - 86400000L > DayTracker.lastCheck.getTimeInMillis()) {
                DayTracker.lastCheck = now;
                newDay = true;
            }
            if (newDay) {
                UsageStatsCache.cachedStats = null;
            }
        }
        else {
            startActivity(new Intent(MainActivity.this, RegistrationActivity.class));
        }
        // Runs whether or not a user is signed in.
        AppUtils.ensureBlockerServiceRunning(getApplicationContext());
        if (FeatureGate.getInstance(this).useAsHomeApp) {
            if (homeWatcher != null) homeWatcher.startWatching();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The widget host receives widget updates only between this call and stopListening in
        // onStop.
        WidgetHostManager.getInstance(getApplicationContext()).widgetHost.startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("MainActivity", "onStop called. Is finishing: "+isFinishing());
        AppWidgetHost appWidgetHost = WidgetHostManager.getInstance(getApplicationContext()).widgetHost;
        // A NullPointerException from stopListening is swallowed so onStop always completes.
        if (appWidgetHost != null) {
            try {
                appWidgetHost.stopListening();
            } catch (NullPointerException e) {
                // ignored
            }
        }
    }

    @Override
    public void recreate() {
        super.recreate();
        Log.d("MainActivity", "Recreate called. Finishing: "+isFinishing());
    }

    @Override
    public void onDestroy() {
        Log.d("MainActivity", "onDestroy called. Is finishing: " + isFinishing());
        // The broadcast to BlockAppsServiceRestarter is sent on every destroy, including
        // recreation, before super.onDestroy.
        Intent intent = new Intent();
        intent.setAction("restart.block.apps");
        intent.setClass(this, BlockAppsServiceRestarter.class);
        sendBroadcast(intent);
        super.onDestroy();
    }


    /**
     * folderOpen is cleared at once, but the views are removed only after the 100ms close
     * animation. DragFacade.sourceFolder stays set for a drag. Calling this with no folder open
     * only hides the keyboard.
     */
    public void closeFolder() {
        folderOpen = false;
        hideKeyboard();
        if (folderView != null) {
            // The delayed removal clears every child of folderLayout, not only this folder's
            // wrapper.
            folderView.animate().setDuration(100).scaleX(0.0f).scaleY(0.0f).start();
            if(folderLayout != null)
                folderLayout.postDelayed(() -> {
                    folderLayout.removeAllViews();
                }, 100);
        }
    }

    /**
     * A null CellInfo does nothing. Otherwise an empty folder with the default title is stored at
     * that cell and screen through the view model.
     */
    public void createFolder(CellInfo cellInfo) {
        Log.d("MainActivity", "Creating folder:"+(cellInfo != null));
        if(cellInfo != null) {
            int cellX = cellInfo.cellX;
            int cellY = cellInfo.cellY;
            int screen = cellInfo.screen;
            FolderInfo folderInfo = new FolderInfo();
            folderInfo.cellX = cellX;
            folderInfo.cellY = cellY;
            folderInfo.screen = screen;
            folderInfo.title = getString(R.string.folder_name);
            List<FolderInfo> folders = Collections.singletonList(folderInfo);
            viewModel.insertFolderInfo(folders);
        }

    }

    /**
     * pendingWidgetInfo is always cleared, even when the id is -1 or the provider info is missing.
     * The database insert runs on AppDatabase.databaseWriteExecutor, off the main thread.
     */
    public void createWidget(int appWidgetId) {
        Log.d("MainActivity", "createWidget with id "+appWidgetId);
        AppWidgetProviderInfo info = WidgetHostManager.getInstance(getApplicationContext())
                .widgetManager.getAppWidgetInfo(appWidgetId);
        Log.d("MainActivity", "info null: "+(info == null));
        if(appWidgetId != -1 && info != null) {
            WidgetInfo widgetInfo = pendingWidgetInfo;
            // Without a pending placement, the granted id is not saved anywhere.
            if (widgetInfo != null) {
                widgetInfo.widgetId = appWidgetId;
                List<WidgetInfo> widgets = Collections.singletonList(widgetInfo);
                for (WidgetInfo widget : widgets) {
                    Log.d("AppInfoViewModel", "Inserting new widget info into DB: " + widget);
                }
                AppRepository repository = viewModel.repository;
                AppDatabase.databaseWriteExecutor.execute(new SaveWidgetInfosTask(repository, widgets));
            }
        }
        pendingWidgetInfo = null;
    }

    /**
     * Returns null for id -1 or when the manager has no provider info for the id. The view is
     * built with the application context.
     */
    public AppWidgetHostView createWidgetView(int appWidgetId) {
        Log.d("MainActivity", "Creating widget with app id "+appWidgetId);
        AppWidgetHostView appWidgetHostView = null;
        if (appWidgetId != -1) {
            AppWidgetProviderInfo appWidgetInfo = WidgetHostManager.getInstance(getApplicationContext())
                    .widgetManager.getAppWidgetInfo(appWidgetId);
            Log.d("MainActivity", "Created AppWidgetProviderInfo null: "+(appWidgetInfo==null));
            if(appWidgetInfo != null) {
                appWidgetHostView = WidgetHostManager.getInstance(getApplicationContext()).widgetHost.createView(
                        getApplicationContext(), appWidgetId, appWidgetInfo);
                Log.d("MainActivity", "Created AppWidgetHostView null: "+(appWidgetHostView==null));
            }
        }
        return appWidgetHostView;
    }

    /**
     * Marks the window's soft input as hidden. Without a window, nothing changes.
     */
    public void hideKeyboard(){
        Log.d("MainActivity", "Trying to hide keyboard");
        if (getWindow() != null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            Log.d("MainActivity", "Keyboard hidden");
        }
    }
}
