/*
 * One page of the home screen grid. It reads its screen index from its arguments and shares the
 * activity-scoped AppInfoViewModel. On each view creation it binds four observers that push
 * widget, app, folder and focus-mode changes back into this fragment. Folder changes arrive
 * through updateFolders, which clears every folder view from the CellLayout and rebuilds the ones
 * placed on this screen, passing each through fitsInScreen and then addViewToScreen.
 * addViewToScreen also records the drop cell on the CellLayout and can detach a view dragged in
 * from another screen, using the DragFacade singleton.
 */
package app.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.drag.DragFacade;
import app.focus.AppConfig;
import app.focus.DisplayUtils;
import app.focus.DisplayState;
import app.info.AppGridEntry;
import app.info.AppInfoViewModel;
import app.info.FolderInfo;
import app.info.WidgetInfo;
import app.launcher.AppWidgetIdList;
import app.launcher.AppsInfoManager;
import app.launcher.LockStateChecker;
import app.widget.ItemInfo;

import com.callaza.R;
import com.callaza.drag_and_drop.CellLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    /**
     * Set in onCreateView and null before it, so updateFolders and addViewToScreen only work once
     * the view exists.
     */
    public CellLayout cellLayout;
    /**
     * Index of the screen this page shows. It stays 0 unless the arguments carry
     * BundleScreenCount, and updateFolders keeps only folders whose screen equals it.
     */
    public int screen;
    public AppInfoViewModel viewModel;
    public List<WidgetInfo> widgetInfos = new ArrayList<WidgetInfo>();

    public static boolean draggingWidget = false;
    public List<AppGridEntry> appEntries = new ArrayList<>();
    public List<FolderInfo> folders = new ArrayList<>();

    /**
     * Static and shared by every instance. It is -1 until the first onCreateView copies the
     * CellLayout's top margin from its inflated layout params, and later instances keep that first
     * value.
     */
    public static int marginTop = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so every page and any other fragment asking the same provider
        // get one shared AppInfoViewModel.
        viewModel = new ViewModelProvider(requireActivity()).get(AppInfoViewModel.class);

        Bundle args = getArguments();
        if (args != null) {
            // -1 marks a missing key; in that case screen keeps its default of 0.
            int screen = args.getInt("BundleScreenCount", -1);
            if(screen != -1) {
                this.screen = screen;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);

        cellLayout = view.findViewById(R.id.cell_layout);

        if (marginTop == -1) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cellLayout.getLayoutParams();
            marginTop = params.topMargin;
            Log.i("TESTUUU", "Margin top=" + marginTop);
        }

        cellLayout.setScreen(screen);

        // The observers are tied to the view lifecycle, so they are dropped when the view is
        // destroyed and added again on the next onCreateView. LiveData then redelivers the current
        // value to each new observer.
        if(viewModel != null) {
            viewModel.widgets.observe(getViewLifecycleOwner(), new HomeWidgetsObserver(this));
            viewModel.infoDetails.observe(getViewLifecycleOwner(), new HomeAppsObserver(this));
            viewModel.folders.observe(getViewLifecycleOwner(), new HomeFoldersObserver(this));
            viewModel.getFocusMode().observe(getViewLifecycleOwner(), new HomeFocusObserver(this));

        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            DisplayUtils.setSystemBarsColor(getActivity(),  R.color.transparent);
        }

    }

    /**
     * Adds a child whose CellLayout.LayoutParams already carry its cell and span. The child is
     * added when those cells are free. It is also added when both it and the view covering its
     * top-left cell are folders, in which case the old folder view is swapped out. Otherwise it is
     * not added. The steps after the if-else run whether or not the view was added.
     */
    public void addViewToScreen(View view) {
        CellLayout layout = cellLayout;
        Log.d("CellLayout", "Adding view externally");
        CellLayout.LayoutParams layoutParams = (CellLayout.LayoutParams) view.getLayoutParams();
        if (layout.isAreaFree(layoutParams.cellX, layoutParams.cellY, layoutParams.cellHSpan, layoutParams.cellVSpan)) {
            Log.d("CellLayout", "Adding view with layout params " + layoutParams + " to screen " + layout.screen);
            layout.addView(view, -1);
        } else {
            Log.d("CellLayout", "Cells were occupied for layout params " + layoutParams);
            // A folder may replace another folder that occupies its cell
            if (view.getTag() != null && view.getTag() instanceof FolderInfo) {
                int[] cell = new int[2];
                // findChildAt takes pixel coordinates, so the top-left cell is converted to pixels
                // first. Only the child covering that point is considered, not others overlapping
                // the rest of the span.
                layout.cellToPixel(layoutParams.cellX, layoutParams.cellY, cell);
                View occupyingView = layout.findChildAt(cell[0], cell[1]);
                if (occupyingView != null) {
                    Log.d("CellLayout", "Occupying cell's tag: " + occupyingView.getTag());
                    // A non-folder occupant is left in place and the new folder is not added.
                    if (occupyingView.getTag() != null && occupyingView.getTag() instanceof FolderInfo) {
                        layout.removeView(occupyingView);
                        layout.addView(view, -1);
                    }
                }
            }
        }
        // When no target cell exists, tempCell becomes it, so the writes below also change tempCell.
        if (layout.lastDropCell == null) {
            layout.lastDropCell = layout.tempCell;
        }
        int[] targetCell = layout.lastDropCell;
        targetCell[0] = layoutParams.cellX;
        targetCell[1] = layoutParams.cellY;
        // childParams is the same object as layoutParams, so these writes store back the values
        // just read and the cell numbers stay unchanged.
        CellLayout.LayoutParams childParams = (CellLayout.LayoutParams) view.getLayoutParams();
        childParams.cellX = targetCell[0];
        childParams.cellY = targetCell[1];
        Log.i("CellLayout", "onDropChild on " + targetCell[0] + " " + targetCell[1]);
        // Remove the dragged view from the screen it came from
        if (DisplayState.dragAction == 0 && DragFacade.getInstance().dragCellInfo != null && DragFacade.getInstance().dragCellInfo.view != null
                && DragFacade.getInstance().dragCellInfo.view.getParent() != null
                && DragFacade.getInstance().dragCellInfo.screen != layout.screen) {
            // Runs only when DisplayState.dragAction is 0, DragFacade holds drag cell info whose
            // view still has a parent, and that info names a different screen. The dragged view is
            // then detached from its old parent.
            Log.d("CellLayout", "Removing view with layout params "
                    + (CellLayout.LayoutParams) DragFacade.getInstance().dragCellInfo.view.getLayoutParams()
                    + " from screen " + layout.screen);
            ((ViewGroup) DragFacade.getInstance().dragCellInfo.view.getParent()).removeView(DragFacade.getInstance().dragCellInfo.view);
        }
    }


    /**
     * Replaces the whole folder set. The global folderIds list in AppWidgetIdList is rebuilt from
     * every folder passed in, on any screen, with duplicates skipped; for example ids 5, 7, 5
     * leave [5, 7]. All folder views are then removed, and only folders whose screen matches and
     * which fit the grid are inflated again, so a folder moved off this screen disappears here.
     */
    public final void updateFolders(List<FolderInfo> folderList) {
        this.folders = folderList;
        AppWidgetIdList.getInstance().folderIds.clear();

        for (FolderInfo folderInfo : folderList) {
            AppWidgetIdList folderIdList = AppWidgetIdList.getInstance();
            int folderId = folderInfo.folderId;
            if (!folderIdList.folderIds.contains(folderId)) {
                folderIdList.folderIds.add(folderId);
            }
        }


        CellLayout layout = cellLayout;
        int childCount = layout.getChildCount();
        Log.d("CellLayout", "Remove all folders. Going over " + childCount + " children of cell layout " + layout.screen);
        // Iterates from the last child down, so removing a child does not shift the indices still
        // to be visited.
        for (int i = childCount - 1; i >= 0; i--) {
            View childAt = layout.getChildAt(i);
            if (layout.isFolderView(childAt)) {
                Log.d("CellLayout", "Child at pos " + i + " was folder, removing " + (FolderInfo) childAt.getTag());
                layout.removeView(childAt);
            }
        }

        for (FolderInfo folderInfo : folderList) {
            if(folderInfo.screen == screen) {
                Log.d("HomeFragment", "Screen match folder " + folderInfo);
                // Folders whose cells fall outside the grid get no view at all, so their cells
                // stay free.
                boolean fitsInScreen = fitsInScreen(folderInfo);
                if (fitsInScreen) {
                    // A real folder view is shown when blocking is off, the folder has no
                    // packages, or at least one package passes filterFocusApps. Otherwise a
                    // placeholder takes the same cells so they stay occupied.
                    boolean folderContainsAppsInList = !LockStateChecker.isBlockingEnabled() ||
                            folderInfo.packageNames.isEmpty() || !AppsInfoManager.getInstance().filterFocusApps(folderInfo.packageNames).isEmpty();
                    if (folderContainsAppsInList) {
                        // itemType is set to 3 here and to 2 for the placeholder below, so the tag
                        // records which kind of view was built.
                        folderInfo.itemType = 3;

                        View folderView = LayoutInflater.from(activityContext)
                                .inflate(R.layout.folder_grid_item, DragFacade.getInstance().getCurrentCellLayout(), false);

                        // With blocking on, only packages passing filterFocusApps get icons, so
                        // the layout choices below count only those.
                        ArrayList<String> packageNames = LockStateChecker.isBlockingEnabled() ? AppsInfoManager.getInstance().filterFocusApps(
                                folderInfo.packageNames) : folderInfo.packageNames;

                        TextView textView = folderView.findViewById(R.id.folder_name);
                        ImageView imageView1 = folderView.findViewById(R.id.app_one);
                        ImageView imageView2 = folderView.findViewById(R.id.app_two);
                        ImageView imageView3 = folderView.findViewById(R.id.app_three);
                        ImageView imageView4 = folderView.findViewById(R.id.app_four);
                        LinearLayout secondRow = folderView.findViewById(R.id.second_row);

                        int packageSize = packageNames.size();

                        // The layout follows the icon count. Two or fewer set the second row's
                        // weight to 0, and one also hides the second slot. Three hides the fourth
                        // slot, and four or more keep all slots; for example, 3 packages fill
                        // slots one to three with the fourth gone.
                        if(packageSize <= 2) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) secondRow.getLayoutParams();
                            params.weight =0;
                            secondRow.setLayoutParams(params);
                            if (packageSize == 1) {
                                imageView2.setVisibility(View.GONE);
                            }
                        } else if (packageSize == 3) {
                            imageView4.setVisibility(View.GONE);
                        }

                        ImageView[] imageViewList = {imageView1, imageView2, imageView3, imageView4};

                        textView.setText(folderInfo.title);
                        textView.setTag(folderInfo);

                        // count indexes imageViewList. The break keeps it within the four slots,
                        // so six packages fill slots 0 to 3 and stop when count reaches 4.
                        int count = 0;
                        for (String s : packageNames) {
                            if(count > 3) {
                                break;
                            }
                            Drawable drawable = AppsInfoManager.getInstance().getIcon(s);
                            imageViewList[count].setImageDrawable(drawable);
                            if(LockStateChecker.isBlockingEnabled() && !AppsInfoManager.getInstance().isFocusApp(s)) {
                                // When blocking is on, an icon for a package that is not a focus app
                                // is dimmed to 30% opacity.
                                imageViewList[count].setAlpha(0.3f);
                            }
                            count ++;
                        }


                        // The cell and span come from the FolderInfo and replace whatever params
                        // inflation produced, because addViewToScreen reads its placement from
                        // these params.
                        folderView.setLayoutParams(new CellLayout.LayoutParams(
                                folderInfo.cellX, folderInfo.cellY, folderInfo.spanX, folderInfo.spanY));
                        folderView.setTag(folderInfo);
                        Log.d("HomeFragment", "Adding info to screen " + folderInfo.screen);
                        addViewToScreen(folderView);
                    } else {
                        Log.d("HomeFragment", "Adding placeholder view to cell layout on " + "x=" + folderInfo.cellX + " y=" + folderInfo.cellY +
                                " spanX=" + folderInfo.spanX + " spanY=" + folderInfo.spanY + " screen=" + folderInfo.screen);
                        View view = LayoutInflater.from(activityContext).inflate(R.layout.place_holder, cellLayout, false);
                        view.setLayoutParams(new CellLayout.LayoutParams(
                                folderInfo.cellX, folderInfo.cellY, folderInfo.spanX, folderInfo.spanY));
                        folderInfo.itemType = 2;
                        // Its tag is still the FolderInfo, so in addViewToScreen the placeholder
                        // can also replace a folder view that occupies its cell.
                        view.setTag(folderInfo);

                        addViewToScreen(view);
                    }
                }
            }

        }
    }
        /**
         * Tests that an item's top-left cell and its far edge lie inside the AppConfig grid; only
         * upper bounds are checked. The far edge is cellX + spanX - 1: with 4 columns, cellX 2 and
         * spanX 2 give 3, which fits, while spanX 3 gives 4 and fails. Returns false on either
         * failure and logs which test failed.
         */
        public final boolean fitsInScreen(ItemInfo item) {
        if ((item.cellX < AppConfig.getInstance(activityContext).numColumns) &&  item.cellY < AppConfig.getInstance(activityContext).numRows) {
            if (((item.cellY + item.spanY) - 1) < AppConfig.getInstance(activityContext).numRows &&
                    ((item.cellX + item.spanX) - 1) < AppConfig.getInstance(activityContext).numColumns) {
                Log.d("HomeFragment",
                        "Item fits in necessary space.");
                return true;
            } else {
                Log.d("HomeFragment",
                        "Item's span didn't match the space that was necessary.");
                return false;
            }
        } else {
            Log.d("HomeFragment",
                    "Item's x- or y-coordinates didn't match the space that was necessary.");
            return false;
        }
    }
}
