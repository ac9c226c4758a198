/*
 * Process-wide holder for drag-and-drop state and for the views the drag code needs, reached
 * through the lazily created getInstance singleton. Other code assigns the public fields, such as
 * the fragment manager, pagers and drop targets. The methods here read them to find the current
 * home page's grid, record the drag's starting cell and a copy of the dragged item, and show or
 * hide the remove and uninstall targets.
 */
package app.drag;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import androidx.fragment.app.FragmentManager;

import com.github.amlcurran.showcaseview.ShowcaseView;

import app.home.HomeFragment;
import app.info.AppInfo;
import app.info.FolderInfo;
import app.info.WidgetInfo;
import app.util.StringBuilderFactory;
import app.widget.CellInfo;
import app.widget.ItemInfo;

import com.callaza.activities.MainActivity;
import com.callaza.custom_ui.HorNestedScrollableHost;
import com.callaza.drag_and_drop.CellLayout;
import com.callaza.drag_and_drop.DragLayer;

public class DragFacade {
    public CellLayout getCurrentCellLayout() {
        if (fragmentManager == null) {
            return null;
        }
        // Looks up the fragment tagged "f" plus the pager's current index, e.g. "f2" for page 2.
        // That fragment must be a HomeFragment, and null comes back if no fragment has the tag.
        // homeScreensPager must be set whenever fragmentManager is.
        HomeFragment fragment = (HomeFragment) fragmentManager.findFragmentByTag(StringBuilderFactory.create("f").append(homeScreensPager.getCurrentItem()).toString());
        if (fragment != null) {
            return fragment.cellLayout;
        } else {
            return null;
        }
    }

    public void setDragCellInfo(CellInfo cell) {
        Log.i("DragFacade", StringBuilderFactory.create("Setting drag cell info to null: ").append(cell == null).toString());
        if (cell != null) {
            Log.i("DragFacade", StringBuilderFactory.create("Setting drag cell info to x=").append(cell.cellX).append(" y=").append(cell.cellY).append(" spanX=").append(cell.spanX).append(" spanY=").append(cell.spanY).toString());
        }
        this.dragCellInfo = cell;
    }

    /**
     * Item type 2 returns early and leaves dragInfo unchanged. Types 0 and 1 are rebuilt as
     * AppInfo and WidgetInfo, and any other type is cast to FolderInfo. The stored object is a new
     * instance, not the passed item; null clears dragInfo.
     */
    public void setOriginalDragInfo(ItemInfo info) {
        if (info != null) {
            int itemType = info.itemType;
            if (itemType == 2) {
                return;
            }
            ItemInfo clone;
            if (itemType == 0) {
                clone = new AppInfo((AppInfo) info);
            } else if (itemType == 1) {
                clone = new WidgetInfo((WidgetInfo) info);
            } else {
                clone = new FolderInfo((FolderInfo) info);
            }
            Log.i("DragFacade", "originalDragInfo: " + clone);
            this.dragInfo = clone;
        } else {
            this.dragInfo = null;
        }
    }

    /**
     * dropTargets must be set, while a missing remove view is skipped. INVISIBLE, unlike GONE,
     * keeps the view's space in the layout.
     */
    public void setRemoveTargetVisible(boolean visible) {
        LinearLayout removeTarget = dropTargets.removeTarget;
        if (removeTarget != null) {
            removeTarget.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setUninstallTargetVisible(boolean visible) {
        LinearLayout uninstallTarget = dropTargets.uninstallTarget;
        if (uninstallTarget != null) {
            uninstallTarget.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public MainActivity mainActivity;
    public ShowcaseView showcaseView;
    public FragmentManager fragmentManager;
    public DragLayer dragLayer;
    public HorNestedScrollableHost scrollableHost;
    public ViewPager2 homeScreensPager;
    public ViewPager2 horizontalPager;
    public FolderInfo sourceFolder;
    public ItemInfo dragInfo;
    public CellLayout[] cellLayouts;

    /**
     * Lazily creates the single shared instance on the first call; the public instance field holds
     * the same object.
     */
    public static DragFacade getInstance() {
        if (instance == null) {
            instance = new DragFacade();
        }

        return instance;
    }

    public static DragFacade instance;

    /**
     * The item type of the running drag, 3 for a drag out of a folder; -1 when no drag runs.
     */
    public int dragType = -1;

    /**
     * Information about the original start position of the cell
     */
    public CellInfo dragCellInfo;

    /**
     * Used to hide the uninstall and remove drop targets
     */
    public DropTargets dropTargets;

    public boolean draggingFromFolder = false;


}
