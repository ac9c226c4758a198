/*
 * Handles a drop on the remove target by choosing, from the dragged object's type, the matching
 * delete on the shared view model. A widget also frees its app widget id on the host. Any other
 * type is only logged.
 */
package com.callaza.drag_and_drop;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import app.drag.DragTargetView;
import app.drag.listeners.ViewStateListener;
import app.focus.ActivityHolder;
import app.info.AppInfo;
import app.info.AppInfoViewModel;
import app.info.FolderInfo;
import app.info.GridEntity;
import app.info.WidgetInfo;
import app.launcher.WidgetHostManager;

import com.callaza.R;

import java.util.Collections;

/**
 * Drop target that removes the dropped item from the home screen: an app leaves the grid, a
 * widget is deleted with its app widget id, a folder is deleted.
 */
public class RemoveDropTarget extends DragTargetView {
    public RemoveDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the level image is looked up here rather than in
        // the constructor.
        levelImage = findViewById(R.id.levelImage);
    }

    @Override
    public void onDrop(ViewStateListener source, int x, int y, int xOffset, int yOffset, Object dragObject) {
        Log.i("RemoveDropTarget", "Removing " + dragObject);
        // The view model comes from the activity held in ActivityHolder, which must be set before
        // any drop reaches this target.
        AppInfoViewModel viewModel = ActivityHolder.getInstance().activity.viewModel;
        if (dragObject instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) dragObject;
            // The grid row is matched by package, screen and cell, taken from where the app sits
            // when it is dropped.
            viewModel.deleteGridEntity(new GridEntity(appInfo.packageName, appInfo.screen, appInfo.cellX, appInfo.cellY));
        } else if (dragObject instanceof WidgetInfo) {
            WidgetInfo widgetInfo = (WidgetInfo) dragObject;
            viewModel.deleteWidgetInfo(Collections.singletonList(widgetInfo));
            // The host's id is freed along with the widget's row, so it does not stay allocated
            // after the widget is gone.
            WidgetHostManager.getInstance(getContext().getApplicationContext()).widgetHost.deleteAppWidgetId(widgetInfo.widgetId);
        } else if (dragObject instanceof FolderInfo) {
            viewModel.deleteFolderInfo(Collections.singletonList((FolderInfo) dragObject));
        }
    }
}
