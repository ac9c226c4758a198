/*
 * Handles clicks in the popup menu against the activity that ActivityHolder holds. The widgets
 * item shows widget selection. The new-folder item creates a folder on the owner's stored cell.
 * The settings item opens stats or settings using the container and the drag layer's context.
 * Clicks that are handled return true; any other item returns false, leaving it for other
 * listeners.
 */
package app.launcher;

import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;

import app.focus.ActivityHolder;
import app.shared.helpers.AppUtils;

import com.callaza.R;
import com.callaza.activities.MainActivity;
import com.callaza.drag_and_drop.DragLayer;

public class DragLayerHolder implements PopupMenu.OnMenuItemClickListener {
    public final DragLayer dragLayer;
    public final DragAndDropState owner;
    public final RelativeLayout container;

    public DragLayerHolder(DragAndDropState owner, DragLayer dragLayer, RelativeLayout view) {
        this.owner = owner;
        this.dragLayer = dragLayer;
        this.container = view;
    }

    /**
     * Opens the widget picker, a new folder on the long-pressed cell, or the settings.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        MainActivity activity = ActivityHolder.getInstance().activity;
        int id = item.getItemId();
        if (id == R.id.menu_widgets) {
            activity.setSelectWidgetsVisible(true);
        } else if (id == R.id.menu_new_folder) {
            // cellInfo is read at click time, so it must be set on the owner before the menu is
            // shown.
            activity.createFolder(this.owner.cellInfo);
        } else if (id == R.id.menu_settings) {
            AppUtils.showStatsOrSettings(activity, this.container, this.dragLayer.getContext());
        } else {
            return false;
        }
        return true;
    }
}
