/*
 * Lays out home-screen items on a fixed grid of cells and serves as a drop target while an item is
 * dragged. onMeasure turns each child's cell position and span into a pixel size and position
 * using the shared static cellWidth and cellHeight, and onLayout places the children and rebuilds
 * the occupancy grid with markCells. While a drag is in progress, getDropBounds snaps the dragged
 * item to a cell and stores previewRect, dispatchDraw draws it if canDrop allows, and onDrop
 * writes the new position into the item and saves it through the activity's view model. Drag state
 * is shared through the DragFacade singleton, and a touch-down records the touched cell in one
 * reused CellInfo that is exposed as this view's tag.
 */
package com.callaza.drag_and_drop;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.drag.CellLayoutSetupRunnable;
import app.drag.DragFacade;
import app.drag.EnlargeScaleRunnable;
import app.drag.FadeRunnable;
import app.drag.ResetScaleRunnable;
import app.drag.listeners.DragCallbacks;
import app.drag.listeners.DragEventHandler;
import app.drag.listeners.ViewStateListener;
import app.focus.ActivityHolder;
import app.focus.AppConfig;
import app.shared.helpers.AppUtils;
import app.focus.DisplayState;
import app.focus.DisplayUtils;
import app.info.AppInfo;
import app.info.FolderInfo;
import app.info.GridEntity;
import app.info.WidgetInfo;
import app.launcher.ActivityResultTask;
import app.launcher.AppStateCache;
import app.launcher.AppWidgetIdList;
import app.launcher.AppsInfoManager;
import app.launcher.LockStateChecker;
import app.launcher.WidgetHostManager;
import app.ui.FolderInfoLayout;
import app.widget.CellInfo;
import app.widget.ItemInfo;
import app.widget.WidgetViewHolder;

import com.callaza.R;
import com.callaza.activities.MainActivity;

import java.util.Arrays;
import java.util.Collections;

public class CellLayout extends ViewGroup implements ViewStateListener, DragEventHandler {

    /**
     * Static, so every CellLayout shares one cell size. Both stay -1 until assigned. pixelToCell
     * divides by them and cellToPixel and onMeasure multiply by them.
     */
    public static int cellWidth = -1;
    public static int cellHeight = -1;
    public int screen;
    /**
     * Indexed [row][column], that is [cellY][cellX]. It is sized once from AppConfig when the view
     * is built, so later changes to numRows or numColumns do not resize it.
     */
    public final boolean[][] cellOccupancy;
    public int[] lastDropCell;
    /**
     * Reused by onInterceptTouchEvent for child hit tests, so no Rect is allocated on each
     * touch-down.
     */
    public final Rect hitRect = new Rect();
    /**
     * Cell chosen by the latest getDropBounds call. It is allocated lazily and set back to null at
     * the end of onDrop, so each drag starts without one.
     */
    public int[] dropCell = null;
    /**
     * Points at either fillPaint or strokePaint. getDropBounds switches it to the outline paint
     * when the preview's top-left lands on a folder.
     */
    public Paint previewPaint;
    /**
     * Last snapped drop area, in this layout's pixels. dispatchDraw draws it and onDrop uses its
     * top-left to pick the target.
     */
    public Rect previewRect;
    public Paint strokePaint;
    public Paint fillPaint;
    public final int[] tempLocation;
    /**
     * Reads the grid size from AppConfig, sets the activity as click and long-click listener, and
     * builds the two preview paints. The setup runnable is posted, so it runs later on the UI
     * thread rather than inside the constructor.
     */
    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int rows = AppConfig.getInstance(getContext()).numRows;
        int columns = AppConfig.getInstance(getContext()).numColumns;
        cellOccupancy = new boolean[rows][columns];
        lastDropCell = null;
        previewPaint = new Paint();
        previewRect = new Rect();
        strokePaint = new Paint();
        fillPaint = new Paint();
        tempLocation = new int[2];
        this.setOnLongClickListener(ActivityHolder.getInstance().activity);
        this.setOnClickListener(ActivityHolder.getInstance().activity);
        fillPaint.setColor(getContext().getColor(R.color.cell_empty_hover));
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setColor(getContext().getColor(R.color.white));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        // Both paints share one rounded-corner effect with a 10dp radius converted to pixels.
        float radius = DisplayUtils.dpToPx(getContext(), 10);
        CornerPathEffect cpe = new CornerPathEffect(radius);
        fillPaint.setPathEffect(cpe);
        strokePaint.setPathEffect(cpe);
        // The filled style is the default preview until getDropBounds first runs.
        previewPaint = fillPaint;
        post(new CellLayoutSetupRunnable(this));
        // occupiedCells has no initializer, so here it always becomes an alias of cellOccupancy.
        // markCells writes through it, and isAreaFree and onInterceptTouchEvent read through it.
        if (occupiedCells == null) {
            occupiedCells = cellOccupancy;
        }
    }

    /**
     * Only logs. The preview rectangle moves only in getDropBounds.
     */
    @Override
    public void onDragEnter(ViewStateListener source, int x, int y, int xOffset, int yOffset,
            Object dragObject) {
        Log.i("CellLayout",
                "onDragEnter x=" + x + " y=" + y + " xOffset=" + xOffset + " yOffset=" + yOffset
        );
    }

    @Override
    public void onDragExit(ViewStateListener source, int x, int y, int xOffset, int yOffset,
            Object dragObject) {
        Log.i("CellLayout", "onDragExit");
    }

    @Override
    public void onDragOver(ViewStateListener source, int x, int y, int xOffset, int yOffset,
            Object dragObject) {
        Log.i("CellLayout", "onDragOver");
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the preview is painted over them.
        super.dispatchDraw(canvas);
        Log.i(
                "CellLayout",
                "dispatchDraw with preview rectangle left=" + previewRect.left + " right="
                        + previewRect.right + " bottom=" + previewRect.bottom + " top="
                        + previewRect.top
        );
        // draw the preview rectangle where the dragged item would land
        if (DisplayState.dragging && canDrop(this, previewRect.left, previewRect.top, 0,
                                                         0, DragFacade.getInstance().dragCellInfo
        )) {
            // Drawn after the children so it sits on top, and only while dragging is
            // set and the spot is free.
            canvas.drawRect(previewRect, previewPaint);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events are swallowed while dragging is set.
        if (DisplayState.dragging) {
            return true;
        }
        else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Checks if icon can be added in grid based on preview rectangle location
     */
    @Override
    public boolean canDrop(
            ViewStateListener source,
            int x,
            int y,
            int xOffset,
            int yOffset,
            Object dragObject
    ) {
        // Only DragFacade's dragCellInfo and the point are used; the offsets and dragObject are
        // ignored. A null dragCellInfo means nothing is being dragged from a grid cell, so nothing
        // is accepted.
        CellInfo cellInfo = DragFacade.getInstance().dragCellInfo;
        Log.i("CellLayout", "Cell info null: " + (cellInfo == null));
        if (cellInfo == null) {
            return false;
        }
        else {
            // For an app, or an item dragged out of a folder, any point over a folder is accepted
            // without checking free cells.
            if ((DragFacade.getInstance().dragType == 0 || DragFacade.getInstance().draggingFromFolder)
                        && isFolderView(findChildAt(x, y))) {
                // Dropping onto a folder is always accepted
                return true;
            }
            // Example with 100x120 pixel cells: the point (250, 130) maps to cell (2, 1). The
            // start is then passed through the span clamp helpers, and isAreaFree checks that
            // every covered cell lies inside the grid and is unoccupied.
            int spanX = cellInfo.spanX;
            int spanY = cellInfo.spanY;
            int[] cellXY = new int[2];
            pixelToCell(x, y, cellXY);
            int cellX = cellXY[0];
            int cellY = cellXY[1];
            Log.i("CellLayout", "Original x=" + cellX + " original y=" + cellY);
            cellX = AppUtils.clampColumnSpan(cellX, spanX);
            cellY = AppUtils.clampRowSpan(cellY, spanY);
            Log.i("CellLayout", "Column start (x)=" + cellX + " row start (y)=" + cellY);
            return isAreaFree(cellX, cellY, spanX, spanY);
        }
    }

    /**
     * Computes start and end cells based on location and which one is being dragged
     */
    @Override
    public Rect getDropBounds(
            ViewStateListener source,
            int x,
            int y,
            int xOffset,
            int yOffset,
            Object dragObject,
            Rect targetOutputRect
    ) {
        // Without a dragCellInfo the item is treated as one cell by one cell.
        CellInfo cellInfo = DragFacade.getInstance().dragCellInfo;
        Log.i("CellLayout", "Cell info is null: " + (cellInfo == null));
        int spanX = (cellInfo == null ? 1 : cellInfo.spanX);
        int spanY = (cellInfo == null ? 1 : cellInfo.spanY);
        // find the upper left pixel location from the passed in xy and offsets
        int startX = x - xOffset;
        // Subtracting the offsets gives the dragged item's top-left corner rather than the finger
        // position. That corner is what gets snapped to a cell.
        int startY = y - yOffset;
        // Example with 100-pixel-wide cells: x=330 and xOffset=30 give startX=300, which is column
        // 3. cellToPixel then sets left to 300.
        int[] cellStart = estimateDropCell(startX, startY, spanX, spanY);
        cellToPixel(cellStart[0], cellStart[1], tempPixel);
        targetOutputRect.left = tempPixel[0];
        targetOutputRect.top = tempPixel[1];
        // The folder check uses the snapped top-left pixel, so only the folder under the item's
        // first cell switches the preview to the outline paint.
        View child = findChildAt(tempPixel[0], tempPixel[1]);
        if (isFolderView(child)) {
            previewPaint = strokePaint;
        }
        else {
            previewPaint = fillPaint;
        }
        if (dropCell == null) {
            dropCell = new int[2];
        }
        dropCell[0] = cellStart[0];
        dropCell[1] = cellStart[1];
        // right and bottom are the edges just past the span. Example: column 3 with spanX 2 and
        // 100-pixel cells gives right=500.
        cellToPixel(cellStart[0] + spanX, cellStart[1] + spanY, tempPixel);
        targetOutputRect.right = tempPixel[0];
        targetOutputRect.bottom = tempPixel[1];
        Log.i(
                "CellLayout",
                "Drop cell on location " + "" + "right=" + targetOutputRect.right + " left="
                        + targetOutputRect.left + " bottom=" + targetOutputRect.bottom + " top="
                        + targetOutputRect.top
        );
        // The result is copied into previewRect so that dispatchDraw and onDrop see the same area.
        // Only that area is invalidated.
        previewRect.set(targetOutputRect);
        invalidate(previewRect);
        return targetOutputRect;
    }

    /**
     * Item has been dropped
     */
    @Override
    public void onDrop(
            ViewStateListener source,
            int x,
            int y,
            int xOffset,
            int yOffset,
            Object dragObject
    ) {
        Log.i(
                "CellLayout",
                "onDrop cellLayout " + screen + " with x=" + x + " xOffset=" + xOffset + " y=" + y
                        + " yOffset=" + yOffset
        );
        // dragObject must be an ItemInfo or null. A null value reaches the non-folder branch and
        // is only logged there.
        ItemInfo info = (ItemInfo) dragObject;
        int spanX = 1;
        int spanY = 1;
        if (DragFacade.getInstance().dragCellInfo != null) {
            spanX = DragFacade.getInstance().dragCellInfo.spanX;
            spanY = DragFacade.getInstance().dragCellInfo.spanY;
            Log.i(
                    "CellLayout",
                    "Drag info cellHorSpan = " + spanX + " vertSpan = " + spanY
            );
        }
        // previewRect is created in the constructor, so the snapped top-left from the last
        // getDropBounds is used. The raw x - xOffset is kept only as the alternative.
        int targetDropX = (previewRect != null ? previewRect.left : x - xOffset);
        int targetDropY = (previewRect != null ? previewRect.top : y - yOffset);
        View target = findChildAt(targetDropX, targetDropY);
        // The folder branch handles only itemType 0. For any other type, dropping on a folder
        // changes nothing, and dropCell is still cleared at the end.
        if (isFolderView(target)) {
            // only apps can be added to a folder
            if (info.itemType == 0) {
                // A FolderInfo is built from the target view's tag and receives the app's package.
                // It is then saved as a single-element list.
                FolderInfo prevInfo = new FolderInfo((FolderInfo) target.getTag());
                AppInfo itemInfo = (AppInfo) info;
                // removeView is overridden, so removing the dragged view also frees its cells in
                // occupiedCells.
                removeView(DragFacade.getInstance().dragCellInfo.view);
                deleteItemFromGrid(itemInfo, prevInfo);
                removeFromFolder(itemInfo);
                String packageName = itemInfo.packageName;
                // The check keeps the package list free of duplicates when the app is already in
                // this folder.
                if (!prevInfo.packageNames.contains(packageName)) {
                    prevInfo.packageNames.add(packageName);
                }
                // Removing the folder's flag makes the next view added with an equal key count as
                // new in onViewAdded, so the scale animation plays again.
                AppStateCache.getInstance().flags.remove(prevInfo);
                ActivityHolder.getInstance().activity.viewModel.insertFolderInfo(Collections.singletonList(prevInfo));
            }
        }
        else {
            // Example with 100x120 cells: a preview top-left of (300, 240) gives target cell (3,
            // 2), before span clamping.
            int[] targetCell = estimateDropCell(targetDropX, targetDropY, spanX, spanY);
            int targetCellX = targetCell[0];
            int targetCellY = targetCell[1];
            Log.i(
                    "CellLayout",
                    "Drop target: cellX = " + targetCellX + " cellY = " + targetCellY
            );
            if (info == null) {
                Log.w("CellLayout", "ERROR: onDropExternal with null object drag info"+targetCellY);
            }
            else {
                // The dragged item is updated in place with the new cell, span and screen, before
                // it is compared with DragFacade's dragInfo.
                info.cellX = targetCellX;
                info.cellY = targetCellY;
                info.spanX = spanX;
                info.spanY = spanY;
                info.screen = screen;

                if (info.itemType == 0) {
                    // Synchronize changes in cells to grid view model
                    AppInfo itemInfo = (AppInfo) info;
                    if (itemInfo.itemId == -1) {
                        // an item without an id is copied
                        itemInfo = new AppInfo(itemInfo);
                    }
                    ItemInfo dragInfoItem = DragFacade.getInstance().dragInfo;
                    // If the item has not moved, its original view is only shown again. Otherwise
                    // that view is removed and the old grid entry is deleted before the new one is
                    // written.
                    if (isSamePosition(dragInfoItem, itemInfo)) {
                        DragFacade.getInstance().dragCellInfo.view.setVisibility(VISIBLE);
                    }
                    else {
                        removeView(DragFacade.getInstance().dragCellInfo.view);
                        deleteItemFromGrid(dragInfoItem, itemInfo);
                    }
                    // The new GridEntity holds only the package, screen and cell. Spans are not
                    // part of the saved entry.
                    removeFromFolder(itemInfo);
                    Log.i("TEST-DRAG", "ADDING " + itemInfo + " to shared view model.");
                    ActivityHolder.getInstance().activity.viewModel.insertGridEntity(new GridEntity(
                            itemInfo.packageName,
                            itemInfo.screen,
                            itemInfo.cellX,
                            itemInfo.cellY
                    ));
                }
                else if (info.itemType == 1) {
                    // Widgets follow the same same-position check as apps. After that, a widget
                    // with widgetId -1 still needs an id and a binding, while one with an id is
                    // only recreated at the new spot.
                    WidgetInfo widgetInfo = (WidgetInfo) info;
                    ItemInfo dragInfoItem = DragFacade.getInstance().dragInfo;
                    if (isSamePosition(dragInfoItem, widgetInfo)) {
                        DragFacade.getInstance().dragCellInfo.view.setVisibility(VISIBLE);
                    }
                    else {
                        removeView(DragFacade.getInstance().dragCellInfo.view);
                        deleteItemFromGrid(dragInfoItem, widgetInfo);
                    }

                    Log.d("CellLayout", "Creating widget from info " + widgetInfo);
                    if (widgetInfo.widgetId == -1) {
                        // first time we're creating the widget. We need to allocate an app widget appWidgetId.
                        WidgetHostManager widgetHostManager = WidgetHostManager.getInstance(ActivityHolder.getInstance().activity.getApplicationContext());
                        int appWidgetId = widgetHostManager.widgetHost.allocateAppWidgetId();
                        Log.d("CellLayout", "First time we're creating the widget. Allocated id: " + appWidgetId);
                        Log.d("CellLayout", "Binding with provider info: "  + widgetInfo.getProviderInfo());
                        // The provider component is passed when provider info exists, and null
                        // otherwise. The result decides between asking the user and configuring
                        // the widget directly.
                        boolean hasAllowedToBind = widgetHostManager.widgetManager.bindAppWidgetIdIfAllowed(
                                appWidgetId,
                                widgetInfo.getProviderInfo() == null ? null : widgetInfo.getProviderInfo().provider);
                        Log.d("CellLayout", "Permission to bind app widgets: " + hasAllowedToBind);
                        // The widget info is stored on MainActivity before either path, so it is
                        // set whether the bind dialog, the configure activity or createWidget
                        // follows.
                        MainActivity.pendingWidgetInfo = widgetInfo;
                        if (!hasAllowedToBind) {
                            // ask the user for permission to bind the widget
                            MainActivity activity = ActivityHolder.getInstance().activity;
                            AppWidgetProviderInfo providerInfo = widgetInfo.getProviderInfo();
                            Bundle options = new Bundle();
                            if (providerInfo != null) {
                                // The action and the extra keys match AppWidgetManager's bind
                                // action and its EXTRA_APPWIDGET_ID, EXTRA_APPWIDGET_PROVIDER and
                                // EXTRA_APPWIDGET_OPTIONS constants. The request code is 0 and the
                                // options bundle is empty.
                                Intent intent = new Intent("android.appwidget.action.APPWIDGET_BIND");
                                intent.putExtra("appWidgetId", appWidgetId);
                                intent.putExtra("appWidgetProvider", providerInfo.provider);
                                intent.putExtra("appWidgetOptions", options);
                                activity.startActivityForResult(intent, 0);
                            }
                            else {
                                app.focus.AppUtils.showToast(activity,
                                        activity.getString(R.string.error_something_went_wrong_try_again), Toast.LENGTH_SHORT);
                            }
                        }
                        else {
                            // configure the widget if it has a configuration activity
                            MainActivity activity = ActivityHolder.getInstance().activity;
                            Log.d("MainActivity", "configureWidget with id " + appWidgetId);
                            if (appWidgetId != -1) {
                                // A non-null configure component means the provider declares a
                                // configuration activity. In that case creation waits for it;
                                // otherwise the widget is created at once.
                                if (WidgetHostManager.getInstance(activity.getApplicationContext()).widgetManager
                                        .getAppWidgetInfo(appWidgetId).configure != null) {
                                    Log.d("MainActivity", "startConfigureActivity with id " + appWidgetId);
                                    WidgetHostManager hostManager = WidgetHostManager.getInstance(activity.getApplicationContext());
                                    try {
                                        // The arguments are the activity, the widget id, no intent
                                        // flags, request code 1 and no options.
                                        hostManager.widgetHost.startAppWidgetConfigureActivityForResult(
                                                activity, appWidgetId, 0, 1, null);
                                    } catch (ActivityNotFoundException | SecurityException e) {
                                        Toast.makeText(activity, "App isn't installed", Toast.LENGTH_SHORT).show();
                                        // On failure the same value 1 that was used as the
                                        // configure request code is handed to an
                                        // ActivityResultTask. A no-argument Handler posts it on
                                        // the current thread's looper.
                                        new Handler().post(new ActivityResultTask(1));
                                    }
                                }
                                else {
                                    activity.createWidget(appWidgetId);
                                }
                            }
                        }
                    }
                    else {
                        Log.d("CellLayout", "Widget id was already allocated, setting to new position.");
                        MainActivity.pendingWidgetInfo = widgetInfo;
                        // The already allocated id is reused, so no binding or configuration is
                        // repeated on a move.
                        ActivityHolder.getInstance().activity.createWidget(widgetInfo.widgetId);
                    }

                }
                else if (info.itemType == 3) {
                    FolderInfo folderInfo = (FolderInfo) info;
                    ItemInfo dragInfoItem = DragFacade.getInstance().dragInfo;
                    // When the dropped folder has the same id as the dragged one, it is given the
                    // lowest non-negative id missing from folderIds. Example: ids {0, 1, 3} give
                    // 2. The cast requires dragInfo to be a FolderInfo.
                    if (folderInfo.folderId == ((FolderInfo) dragInfoItem).folderId) {
                        // find the lowest id not in the list
                        AppWidgetIdList folderIdList = AppWidgetIdList.getInstance();
                        int newID = 0;
                        boolean idAvailable = false;
                        while(!idAvailable) {
                            boolean usedID = false;
                            for (Integer id : folderIdList.folderIds) {
                                if (id == newID) {
                                    usedID = true;
                                    break;
                                }
                            }
                            if (!usedID) {
                                idAvailable = true;
                            }
                            else {
                                newID++;
                            }
                        }
                        folderInfo.folderId = newID;
                    }
                    // deleteItemFromGrid never skips folders, so the old folder record is always
                    // deleted before the changed one is inserted.
                    deleteItemFromGrid(dragInfoItem, folderInfo);
                    ActivityHolder.getInstance().activity.viewModel.insertFolderInfo(Collections.singletonList(folderInfo));

                }
                else {
                    // Only item types 0, 1 and 3 can be dropped on free cells. Any other type,
                    // including 2, throws.
                    throw new IllegalStateException("Unknown item type: " + info.itemType);
                }
            }
            Log.i("CellLayout", "onDropExternal with target cell x=" + targetCellX + " y=" + targetCellY);
        }
        dropCell = null;
    }

    /**
     * A failed drop shows the dragged view again and re-adds its grid entry from its unchanged
     * tag. A successful drop elsewhere takes the dragged view off this layout.
     */
    @Override
    public void onDropCompleted(View dragView, boolean success) {
        Log.d("CellLayout", "onDropCompleted. Success: " + success);
        if (!success) {
            if (DragFacade.getInstance().dragCellInfo != null) {
                DragFacade.getInstance().dragCellInfo.view.setVisibility(VISIBLE);
                View draggedView = DragFacade.getInstance().dragCellInfo.view;
                if(draggedView != null) {
                    if(draggedView.getTag() != null && draggedView.getTag() instanceof AppInfo) {
                        AppInfo appInfo = (AppInfo) draggedView.getTag();
                        // Only apps get their grid entry written back, from the view's tag, which
                        // still holds the old cell. Widgets and folders are only shown again.
                        ActivityHolder.getInstance().activity.viewModel.insertGridEntity(
                                new GridEntity(
                                        appInfo.packageName, appInfo.screen, appInfo.cellX, appInfo.cellY
                                )
                        );
                    }
                    if(draggedView.getLayoutParams() instanceof CellLayout.LayoutParams) {
                        invalidate();
                    }
                }
            }
        }
        else if (DragFacade.getInstance().dragCellInfo != null){
            Log.d("CellLayout", "onDropCompleted. Drag cell info: " + DragFacade.getInstance().dragCellInfo);
            // Dropped on another screen or on the remove target, the item leaves this one.
            if (dragView != this && !(dragView instanceof UninstallDropTarget)) {
                removeView(DragFacade.getInstance().dragCellInfo.view);
            }
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CellLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * The whole span must fit inside the grid. Example with 4 columns: x=3 and spanWidth=2 reach
     * column 4, so the area is rejected. A zero span skips the loops and returns true for any
     * start inside the grid.
     */
    public boolean isAreaFree(int x, int y, int spanWidth, int spanHeight) {
        if (x < 0 || x >= AppConfig.getInstance(getContext()).numColumns || y < 0 || y >= AppConfig.getInstance(getContext()).numRows
                || x + spanWidth - 1 >= AppConfig.getInstance(getContext()).numColumns || y + spanHeight - 1
                >= AppConfig.getInstance(getContext()).numRows) {
            return false;
        }
        int clampedRow = AppUtils.clampRowSpan(y, spanHeight);
        int clampedColumn = AppUtils.clampColumnSpan(x, spanWidth);
        for (int row = 0; row < spanHeight; row++) {
            for (int column = 0; column < spanWidth; column++) {
                // Rows come first in the index because the occupancy array is [row][column].
                if (occupiedCells[clampedRow + row][clampedColumn + column]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Positions are relative to this layout's origin with no padding or margin. onMeasure adds
     * padding and margins when it places children.
     */
    public void cellToPixel(int cellX, int cellY, int[] result) {
        result[0] = cellX * cellWidth;
        result[1] = cellY * cellHeight;
    }
    public int[] tempPoint = new int[2];

    /**
     * The source folder is saved even if the package was not in its list, in which case remove
     * leaves the list unchanged.
     */
    public final void removeFromFolder(AppInfo info) {
        Log.d("CellLayout", "Dragging from folder: " + DragFacade.getInstance().draggingFromFolder);
        // Only a drag that started from a folder (sourceFolder) removes the package from that folder
        // and saves it.
        if (DragFacade.getInstance().draggingFromFolder) {
            Log.d("CellLayout", "Type of drag was of folder");
            if (DragFacade.getInstance().sourceFolder != null) {
                FolderInfo folderInfo = DragFacade.getInstance().sourceFolder;
                String packageName = info.packageName;
                folderInfo.packageNames.remove(packageName);
                ActivityHolder.getInstance().activity.viewModel.insertFolderInfo(Collections.singletonList(folderInfo));
            }
        }

    }

    /**
     * Removes an entry from the grid through the view model, unless its position didn't change
     * @param oldInfo The item that is to be deleted
     */
    public final void deleteItemFromGrid(ItemInfo oldInfo, ItemInfo newInfo) {
        Log.d("CellLayout",
               "Deleting item from grid: " + (oldInfo != null) + " for screen" + screen + ", info: " + oldInfo
                                           );
        // Without an old item there is nothing to delete, for example when no drag info was
        // recorded.
        if (oldInfo == null) {
            return;
        }
        // The early return applies only when screen, both spans and both cells all match, and
        // never for folders (itemType 3). A change in span alone counts as a move.
        if ((oldInfo.screen == newInfo.screen)
                    && (oldInfo.spanX == newInfo.spanX)
                    && (oldInfo.spanY == newInfo.spanY)
                    && (oldInfo.cellX == newInfo.cellX) && (oldInfo.cellY == newInfo.cellY)
                    && (oldInfo.itemType != 3)) {
            Log.d("CellLayout", "Position didn't change. Returning early.");
            return;
        }

        // The old item's animation flag is dropped whatever its type. Type 2 items get only this
        // step.
        AppStateCache.getInstance().flags.remove(oldInfo);

        if (oldInfo.itemType == 0) {
            AppInfo itemInfo = (AppInfo) oldInfo;
            // The entity is built from the old item's package, screen and cell, so the record for
            // the previous position is the one deleted.
            GridEntity grid = new GridEntity(
                    itemInfo.packageName,
                    oldInfo.screen,
                    oldInfo.cellX,
                    oldInfo.cellY
            );
            ActivityHolder.getInstance().activity.viewModel.deleteGridEntity(grid);
        }
        else if (oldInfo.itemType == 1) {
            WidgetInfo widgetInfo = (WidgetInfo) oldInfo;
            ActivityHolder.getInstance()
                    .activity
                    .viewModel
                    .deleteWidgetInfo(Collections.singletonList(widgetInfo));
        }
        else if (oldInfo.itemType == 3) {
            FolderInfo folderInfo = (FolderInfo) oldInfo;
            ActivityHolder.getInstance()
                    .activity
                    .viewModel
                    .deleteFolderInfo(Collections.singletonList(folderInfo));
        }

    }

    /**
     * Returns a new array on each call. Example: pixel (450, 130) with 100x120 cells in a 4-column
     * grid gives (3, 1) from pixelToCell, and the span clamp helpers then adjust it.
     */
    public final int[] estimateDropCell(int pixelX, int pixelY, int spanX, int spanY) {
        Log.i(
                "CellLayout", "estimateDropCell with x=" + pixelX + " y=" + pixelY + " spanX=" + spanX
                + " spanY=" + spanY
        );
        int[] result = new int[2];
        pixelToCell(pixelX, pixelY, result);
        result[0] = AppUtils.clampColumnSpan(result[0], spanX);
        result[1] = AppUtils.clampRowSpan(result[1], spanY);
        return result;
    }

    public int[] tempPixel = new int[2];

    /**
     * Scans children in index order and returns the first visible one whose hit rect, in this
     * layout's coordinates, contains the point. It returns null when none does.
     * onInterceptTouchEvent instead scans from the last child.
     */
    public final View findChildAt(int x, int y) {
        Rect r = new Rect();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() == VISIBLE) {
                child.getHitRect(r);
                if (r.contains(x, y)) {
                    return child;
                }
            }
        }
        return null;
    }

    public void hideDistractingApps(boolean hide) {
        final int count = getChildCount();
        // Alpha is 0 to hide and 1 to show. Only apps that AppsInfoManager reports as not focus apps
        // are faded.
        final int endAlpha = hide ? 0 : 1;

        // Only children tagged with an AppInfo are checked. The fade is posted on each child, so
        // it runs after the current pass rather than inside this loop.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null && child.getTag() != null && child.getTag() instanceof AppInfo) {
                AppInfo appInfo = (AppInfo) child.getTag();
                if (!AppsInfoManager.getInstance().isFocusApp(appInfo.packageName)) {
                    Log.d("CellLayout",
                           "Child at pos " + i + " was distracting app, hiding app "
                                          + (AppInfo) child.getTag()
                                  );
                    child.post(new FadeRunnable(
                            child,
                            endAlpha
                    ));
                }
            }
        }
    }

    /**
     * Same fade scheme as hideDistractingApps. Widgets are judged by the package of their
     * provider, which is looked up through the widget host manager.
     */
    public void hideWidgets(boolean hide) {
        final int count = getChildCount();
        final int endAlpha = hide ? 0 : 1;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // && binds tighter than ||, so a WidgetViewHolder always qualifies. Any other child
            // needs a non-null WidgetInfo tag.
            if (child instanceof WidgetViewHolder || child != null && child.getTag() != null
                        && child.getTag() instanceof WidgetInfo) {
                Log.d("CellLayout",
                       "Child at pos " + i + " was instance of widget, hiding widget "
                                          + child.getTag()
                               );
                // The id comes from the host view when there is one, or otherwise from the
                // WidgetInfo's widget id.
                int appWidgetID = -1;
                if (child instanceof WidgetViewHolder) {
                    appWidgetID = ((WidgetViewHolder) child).getAppWidgetId();
                } else {
                    appWidgetID = ((WidgetInfo) child.getTag()).widgetId;
                }
                WidgetHostManager widgetHostManager = WidgetHostManager.getInstance(getContext().getApplicationContext());
                AppWidgetProviderInfo widgetInfo = widgetHostManager.getWidgetInfo(appWidgetID);
                String packageName = "unknown";
                if(widgetInfo == null) {
                } else {
                    // Provider info was found, so its component's package replaces the unknown
                    // marker.
                    packageName = widgetInfo.provider.getPackageName();
                }
                if(packageName.equalsIgnoreCase("unknown")){
                    Log.d("CellLayout", "ERROR: UNKNOWN PACKAGE NAME for widget id " + appWidgetID);
                }
                // If no provider is found, "unknown" is what gets checked for being a focus app.
                if (!AppsInfoManager.getInstance().isFocusApp(packageName)) {
                    child.post(new FadeRunnable(
                            child,
                            endAlpha
                    ));
                }
            }
        }


    }
    /**
     * Same array as cellOccupancy from construction. It is indexed [row][column].
     */
    public boolean[][] occupiedCells;
    /**
     * A single CellInfo that is reused and handed out as this view's tag. Each down or up event
     * overwrites it in place, so anyone holding the tag sees the change.
     */
    public CellInfo mCurrentCell = new CellInfo();
    public int[] tempCell = new int[2];
    /**
     * Always returns false, so touches are never taken from the children. It only records which
     * cell was touched for the click and long-click listeners.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        Log.i("CellLayout", "onInterceptTouchEvent with action " + action);

        if (action == MotionEvent.ACTION_DOWN) {
            Log.i("CellLayout", "Down event");
            boolean found = false;
            final Rect r = hitRect;
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            CellInfo cell = mCurrentCell;
            final int count = getChildCount() - 1;
            // Children are scanned from the last added, which is drawn on top, so the topmost view
            // under the finger wins.
            for (int i = count; i >= 0; i--) {
                View v = getChildAt(i);
                // A hidden view that still has an animation can also be hit.
                if (v.getVisibility() == VISIBLE || v.getAnimation() != null) {
                    v.getHitRect(r);
                    if (r.contains(x, y)) {
                        Log.i("CellLayout", "Valid hit");
                        Log.i("IIIIII", "CellLayout - Valid hit");
                        if (v.getTag() != null && v.getTag() instanceof FolderInfo) {
                            Log.i("IIIIII", "CellLayout - down event on folder info.");
                            // The static flag is set here but not cleared in this class.
                            FolderInfoLayout.touchDown = true;
                        }
                        // checkLayoutParams together with generateLayoutParams gives children
                        // added through addView CellLayout.LayoutParams, which this cast relies
                        // on.
                        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) v.getLayoutParams();
                        cell.view = v;
                        cell.cellX = lp.cellX;
                        cell.cellY = lp.cellY;
                        cell.spanX = lp.cellHSpan;
                        cell.spanY = lp.cellVSpan;
                        cell.screen = screen;
                        cell.valid = true;
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                Log.i("CellLayout", "Didn't find anything.");
                final int[] cellXY = tempCell;
                // pixelToCell clamps into the grid, so the lookup below stays in bounds as long as
                // AppConfig's counts still match the array.
                pixelToCell(x, y, cellXY);
                int countX = AppConfig.getInstance(getContext()).numColumns;
                int countY = AppConfig.getInstance(getContext()).numRows;
                final boolean[][] occupied = occupiedCells;
                cell.view = null;
                cell.cellX = cellXY[0];
                cell.cellY = cellXY[1];
                cell.spanX = 1;
                cell.spanY = 1;
                cell.screen = screen;
                Log.i("CellLayout", "Cell was occupied: " + occupied[cellXY[1]][cellXY[0]]);
                // An empty spot counts as valid only if its cell lies in the grid and is
                // unoccupied, so a long press there can be told apart from one on a covered cell.
                cell.valid = cellXY[0] >= 0 && cellXY[1] >= 0 && cellXY[0] < countX && cellXY[1]
                        < countY && !occupied[cellXY[1]][cellXY[0]];
            }
            setTag(cell);
        }
        else if (action == MotionEvent.ACTION_UP) {
            Log.i("CellLayout", "Up event");
            CellInfo cell = mCurrentCell;
            cell.view = null;
            cell.cellX = -1;
            cell.cellY = -1;
            cell.spanX = 0;
            cell.spanY = 0;
            cell.screen = -1;
            cell.valid = false;
            setTag(cell);
        }

        return false;
    }

    /**
     * Uses posX, posY, width and height written by onMeasure, so it depends on a prior measure
     * pass. The l, t, r and b arguments are ignored.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // clear all cells, then mark the cells of every laid out child as occupied
        final int countX = AppConfig.getInstance(getContext()).numColumns;
        final int countY = AppConfig.getInstance(getContext()).numRows;
        markCells(0, 0, countX, countY, false);
        final int count = getChildCount();
        Log.i("CellLayout", "onLayout. Child count: " + count + " for screen " + screen);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (lp != null) {
                    final int childLeft = lp.posX;
                    final int childTop = lp.posY;
                    Log.i(
                            "CellLayout", "Child not GONE. x: " + lp.cellX + ", y: " + lp.cellY
                            + " horSpan=" + lp.cellHSpan + " vertSpan=" + lp.cellVSpan
                    );
                    Log.i(
                            "CellLayout", "Left: " + childLeft + ", top: " + childTop + ", width: "
                                    + lp.width + ", height: " + lp.height
                    );
                    child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
                    // Marking after each child rebuilds occupancy from scratch on every layout, so
                    // it always matches the children that are not GONE.
                    markCells(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, true);
                }
            }
        }
    }

    /**
     * Each child gets an exact size of span times cell size minus its margins. Example: cellWidth
     * 100, cellX 2, span 2, margins 5 and 5 and paddingStart 10 give width 190 and posX
     * 10+200+5=215.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // A parent that passes UNSPECIFIED, such as a scrolling container, makes this throw.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
        }
        Log.i(
                "CellLayout", "Cell width: " + cellWidth + ", cell height: " + cellHeight
        );

        final int actCellWidth = cellWidth;
        final int actCellHeight = cellHeight;

        /* Measure the views */
        final int count = getChildCount();
        int myHStart = 0;
        int myVStart = 0;
        int myHSpan = 0;
        int myVSpan = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            int hStartPadding = getPaddingStart();
            int vStartPadding = getPaddingTop();

            Log.i(
                    "CellLayout.LayoutParams", "Setting up LayouParams"+" with cellX=" + lp.cellX + ", cellY="
                            + lp.cellY + ", cellHorSpan=" + lp.cellHSpan + ", cellvertSpan="
                            + lp.cellVSpan
            );

            myHStart = lp.cellX;
            myVStart = lp.cellY;
            myHSpan = lp.cellHSpan;
            myVSpan = lp.cellVSpan;

            /* Get the actual widget dimensions, without gaps between cells. */
            lp.width = myHSpan * actCellWidth - lp.leftMargin - lp.rightMargin;
            lp.height = myVSpan * actCellHeight - lp.topMargin - lp.bottomMargin;

            Log.i(
                    "CellLayout.LayoutParams", "Width set to=" + lp.width + ", height set to="
                            + lp.height
            );

            int hStartMargin = lp.leftMargin;
            Log.i(
                    "CellLayout.LayoutParams", "hStartPadding=" + hStartPadding+", myCellX=" + myHStart
                            + ", myCellHSpan="+myHSpan + ", widthGap="+0+", leftMargin="+hStartMargin

            );

            lp.posX = hStartPadding + myHStart * (actCellWidth + 0)+hStartMargin;
            lp.posY = vStartPadding + myVStart * (actCellHeight + 0)+lp.topMargin;
            Log.i(
                    "CellLayout.LayoutParams", "x set to=" + lp.posX + ", y set to="+lp.posY
            );
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            Log.i(
                    "CellLayout", "Child width " + MeasureSpec.toString(childWidthMeasureSpec)
                            + ", child height " + MeasureSpec.toString(childHeightMeasureSpec)
            );

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        // The layout always takes the full size offered by the parent, regardless of its children.
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    /**
     * Each child's tag must be an ItemInfo or null. The flag map decides whether the pop animation
     * runs.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != null) {
            final ItemInfo info = (ItemInfo) child.getTag();
            AppStateCache cache = AppStateCache.getInstance();
            boolean fadeIn;
            // The first time a key is seen it is stored as TRUE and the animation runs. Afterwards
            // the stored value is used, so TRUE suppresses the animation until the key is removed
            // again.
            if (!cache.flags.containsKey(info)) {
                cache.flags.remove(info);
                cache.flags.put(info, Boolean.TRUE);
                fadeIn = false;
            } else {
                fadeIn = cache.flags.get(info);
            }
            if (!fadeIn) {
                // The child is enlarged after 100ms and reset after 200ms, which gives a short pop
                // when it appears.
                child.postDelayed(new EnlargeScaleRunnable(child), 100);
                child.postDelayed(new ResetScaleRunnable(child), 200);
            }
        }

    }

    /**
     * Null-safe: a null view or tag is not a folder, so findChildAt returning null falls through
     * to the cell logic.
     */
    public final boolean isFolderView(View view) {
        return view != null && view.getTag() != null && view.getTag() instanceof FolderInfo;
    }

    /**
     * Compares screen, spans and cells, but not the item type. A null dragInfo counts as
     * unchanged, so callers only show the view again and delete nothing.
     */
    public final boolean isSamePosition(ItemInfo dragInfo, ItemInfo itemInfo) {
        boolean isSamePosition = false;
        if (dragInfo != null) {
            if ((dragInfo.screen == itemInfo.screen) && (dragInfo.spanX == itemInfo.spanX)
                        && (dragInfo.spanY == itemInfo.spanY) && (dragInfo.cellX == itemInfo.cellX)
                        && (dragInfo.cellY == itemInfo.cellY)) {
                isSamePosition = true;
                Log.d("CellLayout", "Position didn't change.");
            }
        }
        else {
            isSamePosition = true;
        }
        return isSamePosition;
    }

    public void unmarkItemCells(ItemInfo info) {
        markCells(info.cellX, info.cellY, info.spanX, info.spanY, false);
    }

    /**
     * After the removal the child's cells are freed. Other ViewGroup removal methods are not
     * overridden, but onLayout rebuilds occupancy on the next layout.
     */
    @Override
    public void removeView(View child) {
        super.removeView(child);
        if (child != null && child.getLayoutParams() instanceof CellLayout.LayoutParams) {
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            markCells(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, false);
        }
    }

    /**
     * Integer division truncates toward zero, and the result is clamped into the grid. Example:
     * x=450 with 100-pixel cells in 4 columns gives 4, clamped to 3. A zero cell size makes the
     * division throw ArithmeticException.
     */
    public void pixelToCell(int pixelX, int pixelY, int[] result) {
        int cellX = pixelX / cellWidth;
        int cellY = pixelY / cellHeight;
        int countX = AppConfig.getInstance(getContext()).numColumns;
        int countY = AppConfig.getInstance(getContext()).numRows;
        if (cellX < 0) cellX = 0;
        if (cellX >= countX) cellX = countX - 1;
        if (cellY < 0) cellY = 0;
        if (cellY >= countY) cellY = countY - 1;
        result[0] = cellX;
        result[1] = cellY;
    }

    /**
     * Called by addView when checkLayoutParams fails. The copy keeps only width and height, so the
     * cell defaults to (0, 0) with spans of 1 and no margins.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new CellLayout.LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof CellLayout.LayoutParams;
    }

    @Override
    public void setChildrenDrawingCacheEnabled(boolean enabled) {
        // Each child's cache is enabled or disabled, and a cache is built at once for every child.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            view.setDrawingCacheEnabled(enabled);
            // Update the drawing caches
            view.buildDrawingCache(true);
        }
    }

    /**
     * The tag must be a non-null CellInfo, because the log line casts it and calls toString on it.
     */
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        Log.i(
                "CellLayout",
                "Set tag for cell layout " + screen + " to " + ((CellInfo) tag).toString()
        );
    }

    @Override
    public CellInfo getTag() {
        Log.i("CellLayout", "Getting tag.");
        return (CellInfo) super.getTag();
    }

    public void setDragger(DragCallbacks dragger) {
    }
    /**
     * Registers this layout in DragFacade.cellLayouts at index screen, replacing whatever was
     * there. Example: an array of length 2 and screen 4 grow to length 5, with indices 2 and 3
     * left null.
     */
    public void setScreen(int screen) {
        this.screen = screen;
        DragFacade dragFacade = DragFacade.getInstance();
        CellLayout[] cellLayouts = dragFacade.cellLayouts;
        if (screen >= cellLayouts.length) {
            // grow the array so that this screen's index fits
            dragFacade.cellLayouts = Arrays.copyOf(cellLayouts, screen + 1);
        }
        dragFacade.cellLayouts[Math.min(screen, dragFacade.cellLayouts.length
            - 1
        )] = this;
    }

    /**
     * Only the start cell is bounds-checked. A start outside the grid is ignored silently. The
     * start is then passed through the span clamp helpers before the loops.
     */
    public void markCells(
            int cellX, int cellY, int spanX, int spanY, boolean value
    ) {
        if (cellX < 0 || cellY < 0 || cellX >= AppConfig.getInstance(getContext()).numColumns || cellY
        >= AppConfig.getInstance(getContext()).numRows
        ) {
            return;
        }
        int cellYClamped = AppUtils.clampRowSpan(cellY, spanY);
        int cellXClamped = AppUtils.clampColumnSpan(cellX, spanX);
        // Despite the names, the outer loop walks rows over spanY and the inner loop walks columns
        // over spanX, which matches the [row][column] array.
        for (int x = 0; x < spanY; x++) {
            for (int y = 0; y < spanX; y++) {
                occupiedCells[cellYClamped + x][cellXClamped + y] = value;
            }
        }
    }
    /**
     * Does nothing unless blocking is enabled. Only children of itemType 2 get the occupied
     * background, and every child's tag must be an ItemInfo or null.
     */
    public void highlightOccupiedCells(boolean highlight) {
        if (!LockStateChecker.isBlockingEnabled()) {
            return;
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null && child.getTag() != null && ((ItemInfo) child.getTag()).itemType == 2) {
                child.setBackgroundResource(
                        highlight ? R.drawable.bg_view_occupied : R.drawable.transparent
                );
            }
        }
    }


    /**
     * Carries each child's grid cell and span in, and the pixel position out. onMeasure writes
     * posX, posY, width and height, and onLayout reads them.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        /**
         * Horizontal location of the item in the grid.
         */
        public int cellX;

        /**
         * Vertical location of the item in the grid.
         */
        public int cellY;

        /**
         * Number of cells spanned horizontally by the item.
         */
        public int cellHSpan = 1;

        /**
         * Number of cells spanned vertically by the item.
         */
        public int cellVSpan = 1;

        /**
         * X coordinate of the view in the layout.
         */
        public int posX;
        /**
         * Y coordinate of the view in the layout.
         */
        public int posY;

        /**
         * Built from XML attributes: cellX and cellY start at 0 and both spans at 1.
         */
        public LayoutParams(Context c, AttributeSet attrs){
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams viewGroupLayoutParams){
            super(viewGroupLayoutParams);
        }
        /**
         * Creates layout params for the given cell position and spans.
         */
        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan){
            // MATCH_PARENT is only a starting value, because onMeasure overwrites width and height
            // from the spans.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        @Override
        public String toString() {
            return
                    "cellX=" + cellX +
                            " cellY=" + cellY +
                            " cellXSpan=" + cellHSpan +
                            " cellYSpan=" + cellVSpan +
                            " x=" + posX +
                            " y=" + posY;
        }
    }
}
