package com.callaza.drag_and_drop;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import app.drag.EnableDragRunnable;
import app.drag.FolderCloseCheckRunnable;
import app.drag.DragFacade;
import app.drag.ShowPageRunnable;
import app.drag.listeners.DragCallbacks;
import app.drag.listeners.DragEventHandler;
import app.drag.listeners.ViewStateListener;
import app.info.AppInfo;
import app.info.WidgetInfo;
import app.launcher.GreyscaleHelper;
import app.launcher.LockStateChecker;
import app.launcher.WidgetHostManager;
import app.widget.CellInfo;
import app.widget.ItemInfo;
import app.focus.DisplayState;
import app.focus.DisplayUtils;
import app.focus.ActivityHolder;
import app.focus.AppUtils;
import app.focus.AppConfig;
import app.ui.FolderInfoLayout;

import com.callaza.R;
import com.callaza.activities.MainActivity;

import java.util.ArrayList;

/**
 * Root layer for drag and drop. While DisplayState.dragging is true it takes every
 * touch, draws dragBitmap under the finger, notifies DragEventHandler targets, and turns app pages
 * at the screen edges.
 */
public class DragLayer extends FrameLayout implements DragCallbacks {
    /**
     * Static, so every constructor overwrites the value shared by all instances.
     */
    public static int edgeScrollWidth; // Defines width of the area in either direction which, if pressed, scrolls the pager.
    public boolean pageSwitchEnabled = true;

    public ArrayList<CompletionListener> dragListeners = new ArrayList<>();
    public Object dragData; // Data for the drag operation, passed to the drop target.

    public final int[] dropCoords = new int[2];

    // Position of the touch relative to the dragged view
    public float touchX;
    public float touchY;

    // Offset between the scaled drag bitmap and the original view.
    public int offsetX;
    public int offsetY;

    // Recently moved-over
    public DragEventHandler currentDropTarget;
    public Rect hitRect = new Rect();
    public final Rect dirtyRect = new Rect(); // Area that needs to be redrawn, e.g. new and old positions of the dragged view.

    public InputMethodManager inputMethodManager;

    /**
     * What's being dragged
     */
    public ViewStateListener dragSource;


    /**
     * Bitmap that we are dragging around with
     */
    public Bitmap dragBitmap = null;

    private static final int ANIMATION_STATE_FLYING = 1;
    private static final int ANIMATION_STATE_RUNNING = 2;
    private static final int ANIMATION_STATE_DONE = 3;
    public int animationState = ANIMATION_STATE_DONE;

    public long animationStartTime;


    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        MainActivity activity = ActivityHolder.getInstance().activity;
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        int screenWidthDp = DisplayUtils.pxToDp(activity, screenWidth);
        // Half a column's width in dp, clamped to 20..50. For example, 400dp with 4 columns gives
        // 50, with 5 columns gives 40, and 360dp with 10 columns gives 18, which is raised to 20.
        // The result is turned into pixels, the unit of the touch positions it is compared with.
        int scrollWidth = screenWidthDp / AppConfig.getInstance(getContext()).numColumns / 2;
        scrollWidth = Math.max(scrollWidth, 20);
        edgeScrollWidth = (int) DisplayUtils.dpToPx(activity, Math.min(50, scrollWidth));
    }

    private void moveDragBitmap(MotionEvent ev) {
        float oX = touchX;
        float oY = touchY;
        int oOX = offsetX;
        int oOY = offsetY;

        Log.i("DragLayer", "TouchX = " + oX + ", touchY = " + oY + ", offsetX = "+ oOX + ", offsetY = " + oOY);

        // The old bitmap corner is computed from the stored touch before it is overwritten below.
        // This is the same formula dispatchDraw draws with.
        int newX = (int) (DisplayState.lastTouchX - oX - oOX);
        int newY = (int) (DisplayState.lastTouchY - oY - oOY);

        if (dragBitmap != null) {
            final int width = dragBitmap.getWidth();
            final int height = dragBitmap.getHeight();

            Log.i("DragLayer", "left = " + newX + ", top = " + newY + ", width bitmap = " + width + ", height bitmap = " + height);
            int left = newX;
            int top = newY;

            int rectPad = 1;
            // One pixel of padding covers the truncation of float positions to int. A left of 100
            // and a width of 80 give 99..181.
            dirtyRect.set(left - rectPad, top - rectPad, left + width + rectPad, top + height + rectPad);

            // Move the view
            final float x = ev.getX();
            final float y = ev.getY();

            // The new touch must be stored before invalidate so that dispatchDraw paints at the
            // new position.
            DisplayState.lastTouchX = x;
            DisplayState.lastTouchY = y;

            left = (int) (x - oX - oOX);
            top = (int) (y - oY - oOY);

            // Invalidate the old and new position to redraw the dragged view.
            dirtyRect.union(left - rectPad, top - rectPad, left + width + rectPad, top + height + rectPad);

            invalidate(dirtyRect);
        }
    }


    /**
     * On the down event, check to see if we need to close the folder because the user touched
     * outside it.
     */
    public final void checkTouchOutsideFolder() {
        Log.i("IIIIII", "DragLayer - Checking for touch outside of folder on down event.");
        // Posted 200 ms after the down event.
        postDelayed(new FolderCloseCheckRunnable(this), 200);
    }


    /**
     * Resets the drag to its base state (prepared for future drag events).
     */
    public final void endDrag() {
        // Always resets the facade and hides the drop targets. Listeners run before
        // dragging is cleared, so they still see the drag as active.
        Log.d("DragLayer", "End drag called.");
        DragFacade.getInstance().setUninstallTargetVisible(false);
        DragFacade.getInstance().setRemoveTargetVisible(false);
        DragFacade.getInstance().setOriginalDragInfo(null);
        DragFacade.getInstance().setDragCellInfo(null);
        DragFacade.getInstance().sourceFolder = null;
        DragFacade.getInstance().draggingFromFolder = false;
        DragFacade.getInstance().dragType = -1;

        // Null entries in cellLayouts are skipped.
        for (CellLayout layout : DragFacade.getInstance().cellLayouts) {
            if (layout != null) {
                layout.highlightOccupiedCells(false);
                // The next layout marks again the cells of an item that went back to its place.
                layout.requestLayout();
            }
        }

        for (CompletionListener listener : dragListeners) {
            listener.onComplete();
        }

        // Once this is cleared, onInterceptTouchEvent returns false and onTouchEvent ignores
        // events.
        if (DisplayState.dragging) DisplayState.dragging = false;
        dragData = null;
    }

    /**
     * Searches the children from last to first so the topmost view wins, recursing into groups
     * with child-relative coordinates. The first handler hit decides: if it refuses, null is
     * returned and views beneath it are not tried. dropCoords are written only on acceptance.
     */
    public final DragEventHandler findDropTarget(ViewGroup group, int x, int y, int[] dropCoords) {
        Rect r = hitRect;
        final int childCount = group.getChildCount();
        final int scrolledX = x + group.getScrollX();
        final int scrolledY = y + group.getScrollY();
        for (int i = childCount - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                child.getHitRect(r);
                if (r.contains(scrolledX, scrolledY)) {
                    DragEventHandler delegate = null;
                    if (child instanceof ViewGroup) {
                        // Coordinates relative to the child group
                        x = scrolledX - child.getLeft();
                        y = scrolledY - child.getTop();
                        ViewGroup childAsGroup = (ViewGroup)child;
                        delegate = findDropTarget(childAsGroup, x, y, dropCoords);
                    }
                    if (delegate != null) {
                        return delegate;
                    } else if (child instanceof DragEventHandler) {
                        DragEventHandler target = (DragEventHandler) child;
                        // Asked here with zero offsets and dragCellInfo. The drop itself asks
                        // again with the touch offsets and dragData.
                        if (target.canDrop(dragSource, x, y, 0, 0, DragFacade.getInstance().dragCellInfo)) {
                            dropCoords[0] = x;
                            dropCoords[1] = y;
                            return target;
                        } else {
                            // This is a drop target, but it doesn't accept the drop
                            return null;
                        }
                    }

                }
            }
        }
        return null;
    }

    public final void clearDropHighlight() {
        if (DragFacade.getInstance().getCurrentCellLayout() != null) {
            CellLayout layout = DragFacade.getInstance().getCurrentCellLayout();
            // The preview area is invalidated before it is emptied, so the old highlight gets
            // redrawn.
            layout.invalidate(layout.previewRect);
            layout.previewRect.setEmpty();
        }
    }

    /** Basically just drawing the bitmap, to the canvas**/
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Log.i("DragLayer", "Dispatch Draw called.");
        if (DisplayState.dragging) {
            if (dragBitmap != null) {
                Log.i("DragLayer", "Dragging with a non-empty bitmap.");
                // A FLYING state turns into RUNNING on the first frame, which records the start
                // time.
                if (animationState == ANIMATION_STATE_FLYING) {
                    animationStartTime = SystemClock.uptimeMillis();
                    animationState = ANIMATION_STATE_RUNNING;
                }

                if (animationState == ANIMATION_STATE_RUNNING) {
                    Log.i("DragLayer", "Running animation state.");
                    float t = (float) (SystemClock.uptimeMillis() - animationStartTime) / 0;
                    if (t >= 1) animationState = ANIMATION_STATE_DONE;
                            } else {
                    Log.i("DragLayer", "No running animation state. Drawing bitmap for drag and drop.");
                    try {
                        // Drawn at the last touch minus the grab point and the scale offset. For
                        // example, a touch at 300 with touchX 40 and offsetX 12 gives a left of
                        // 248.
                        canvas.drawBitmap(dragBitmap, DisplayState.lastTouchX - touchX - offsetX, DisplayState.lastTouchY - touchY  - offsetY, null);
                    } catch (RuntimeException err) {
                        // If drawing fails, it is retried once with an ARGB_8888 copy. If that
                        // also fails, the frame simply has no drag image.
                        Bitmap duplicateBitmap = dragBitmap.copy(Bitmap.Config.ARGB_8888, false); // Retry with a copy of the bitmap

                        try {
                            canvas.drawBitmap(duplicateBitmap, DisplayState.lastTouchX - touchX - offsetX, DisplayState.lastTouchY - touchY  - offsetY, null);
                        } catch (RuntimeException err2) {
                            // Ignored
                        }
                    }

                }
            }
        }
    }

    /** This is for key events, just ignore them if we're dragging things. **/
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event is consumed while a drag is active.
        if (DisplayState.dragging) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public void startDrag(View v, ViewStateListener source, ItemInfo dragInfo, int dragAction) {
        ActivityHolder.getInstance().activity.closeFolder();

        // Start drag
        DisplayState.dragging = true;
        DisplayState.dragAction = dragAction;


        if ((dragInfo.itemType == 0) && (source instanceof CellLayout)) {
            CellLayout cellLayout = (CellLayout) source;
            AppInfo appInfo = (AppInfo) v.getTag();
            String packageName = appInfo.packageName;
            // CellLayout unmarks the cells
            cellLayout.unmarkItemCells(dragInfo);
        } else if (dragInfo.itemType == 1) {
            WidgetInfo widgetInfo = (WidgetInfo) v.getTag();
            AppWidgetProviderInfo appWidgetProviderInfo = WidgetHostManager.getInstance(getContext().getApplicationContext()).getWidgetInfo(widgetInfo.kind);
            String packageName = "";
            if (appWidgetProviderInfo != null) {
                packageName = appWidgetProviderInfo.provider.getPackageName();
            }
            if (source != null) {
                CellLayout cellLayout = (CellLayout) source;
                cellLayout.unmarkItemCells(dragInfo);
            }
        }

        for (CellLayout layout: DragFacade.getInstance().cellLayouts) {
            if (layout != null) {
                layout.highlightOccupiedCells(true); // Highlight occupied cell layouts as a drag initiates
            }
        }


        if (DragFacade.getInstance().scrollableHost != null) {
            // Passing false re-enables user input on the host's pager.
            DragFacade.getInstance().scrollableHost.disallowParentIntercept(false); // Enable touch events on host
        }

        // Start the drag
        Context context = v.getContext();
        // Vibrate so the user knows a drag has started
        if (AppUtils.vibrator == null) {
            AppUtils.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (AppUtils.vibrator != null) {
            // A 35 ms vibration.
            AppUtils.vibrator.vibrate(35);
        }
        CellInfo cellInfo = new CellInfo(dragInfo);
        cellInfo.view = v;
        cellInfo.screen = AppConfig.getInstance(getContext()).screenPage;
        DragFacade.getInstance().setDragCellInfo(cellInfo);

        // Hide software keyboard, if visible
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        Log.i("DragLayer", "Really starting drag");
        DragFacade facade = DragFacade.getInstance();
        int itemType = dragInfo.itemType;
        // Prepare the pagers and the drop targets, except for item type 2
        if (itemType != 2) {
            com.github.amlcurran.showcaseview.ShowcaseView overlay = facade.showcaseView;
            if (overlay != null) {
                overlay.hide();
            }
            facade.mainActivity.pager.setCurrentItem(0, false);
            if (facade.horizontalPager.getCurrentItem() == 0) {
                facade.horizontalPager.post(new ShowPageRunnable(facade));
            }
            if (facade.dragType == -1) {
                facade.dragType = itemType;
            }
            if (itemType == 0) {
                facade.setUninstallTargetVisible(true);
                facade.setRemoveTargetVisible(true);
            } else if (itemType == 1) {
                facade.setRemoveTargetVisible(true);
            } else if (itemType == 3) {
                facade.setRemoveTargetVisible(true);
            }
        }

        boolean dragStarted = true;
        Rect r = hitRect;
        // Starts at v's scroll offset and is converted to this layer's coordinates, so touchX is
        // the grab point inside v. For example, a touch at 300 with v at 260 gives 40.
        r.set(v.getScrollX(), v.getScrollY(), 0, 0);

        try {
            offsetDescendantRectToMyCoords(v, r);
            touchX = DisplayState.lastTouchX - r.left;
            touchY = DisplayState.lastTouchY - r.top;
        } catch (IllegalArgumentException e) {
            float left = v.getLeft();
            float top = v.getTop();
            touchX = Math.max(0, DisplayState.lastTouchX - left);
            touchY = Math.max(0, DisplayState.lastTouchY - top);
        }
        v.clearFocus();
        v.setPressed(false);

        // The cache flag and background color are restored only when a drag bitmap was produced.
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A cache built over a colored background is thrown away so it can be rebuilt on
        // transparent.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        if (bitmap != null) {
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();

            // Create scaled bitmap
            Matrix scale = new Matrix();

            // Both axes use the same factor. A 96px wide view gives 120/96 = 1.25, so a 96px
            // bitmap becomes 120px.
            float scalePadding = 24.0f; // Adds 12 pixels of padding on each side of the width

            float origBitmapWidth = v.getWidth();
            float scaleFactor = (origBitmapWidth + scalePadding) / origBitmapWidth;

            scale.setScale(scaleFactor, scaleFactor);
            // The greyscale copy is not scaled, so the offsets below come out as 0.
            if (GreyscaleHelper.getInstance().shouldApplyGreyscale(LockStateChecker.isBlockingEnabled())) {
                // Draw a desaturated copy of the drawing cache
                Bitmap greyBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                ColorMatrix colorMatrix = new ColorMatrix();
                Canvas canvas = new Canvas(greyBitmap);
                colorMatrix.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                canvas.drawBitmap(bitmap, 0, 0, paint);
                dragBitmap = greyBitmap;
            } else {
                dragBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, scale, true);
                if (dragBitmap == null) {
                    dragBitmap = bitmap;
                }
            }

            Log.i("DragLayer", "Bitmap created: " + (dragBitmap != null));
            if (dragBitmap != null) {

                v.destroyDrawingCache();

                v.setWillNotCacheDrawing(willNotCache);
                v.setDrawingCacheBackgroundColor(color);
                final int scaledBitmapWidth = dragBitmap.getWidth();
                final int scaledBitmapHeight = dragBitmap.getHeight();

                // Half the growth centers the larger bitmap on the original. (120 - 96) / 2 = 12.
                int deltaX = (scaledBitmapWidth - bitmapWidth) / 2;
                int deltaY = (scaledBitmapHeight - bitmapHeight) / 2;

                offsetX = deltaX;
                offsetY = deltaY;


                // Only drag action 0, moving the item, hides the original view during the drag.
                if (dragAction == 0) {
                    v.setVisibility(INVISIBLE);
                }


                // Set only when a bitmap exists. On failure the toast is shown and endDrag clears
                // the drag flag.
                this.dragSource = source;
                this.dragData = dragInfo;

                invalidate();
            } else {
                dragStarted = false;
            }
        } else {
            dragStarted = false;
        }
        if (!dragStarted) {
            String msg =  getContext().getApplicationContext().getString(R.string.error_something_went_wrong_try_again);
            AppUtils.showToast(getContext(), msg,Toast.LENGTH_SHORT);
            endDrag();
        }
    }

    public void setDragListener(CompletionListener listener) {
        // Adding the same listener twice has no effect.
        if (!dragListeners.contains(listener)) {
            dragListeners.add(listener);
        }
    }


    public void setFolderLayout(RelativeLayout folderLayout) {

    }

    /**
     * Returning true once a drag is active takes the rest of the gesture away from the children,
     * so later moves and the release arrive at onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        float x = ev.getX();
        float y = ev.getY();

        Log.i("DragLayer", "onInterceptTouchEvent with action " + AppUtils.actionName(action) + " . Returning " + DisplayState.dragging);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The down position is stored in these DisplayState fields, which startDrag and
                // the drawing code read as the current touch.
                DisplayState.lastTouchX = x;
                DisplayState.lastTouchY = y;
                currentDropTarget = null;

                FolderInfoLayout.touchDown = false;
                checkTouchOutsideFolder();
                break;
            case MotionEvent.ACTION_UP:
                // A long press released without a move ends here: the item is put back first.
                if (DisplayState.dragging && dragSource != null) dragSource.onDropCompleted(null, false);
                endDrag();
                if (ActivityHolder.getInstance().activity != null) {
                    if (ActivityHolder.getInstance().activity.pager != null) {
                        // Pager swipes are enabled again on every release or cancel that passes
                        // through here.
                        ActivityHolder.getInstance().activity.pager.setUserInputEnabled(true);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (ActivityHolder.getInstance().activity != null) {
                    if (ActivityHolder.getInstance().activity.pager != null) {
                        ActivityHolder.getInstance().activity.pager.setUserInputEnabled(true); // Re-enable pager swipes
                        break;
                    }
                }
                break;
        }
        return DisplayState.dragging;
    }

    /**
     * Handles touch events while dragging: moves the dragged bitmap, switches pages at the
     * edges and drops onto the target when the finger is released.
     */

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d("DragLayer", "On touch event called with action: " + ev.getAction());
        //Only handle touches when draging.
        if (!DisplayState.dragging) {
            Log.i("DragLayer", "Not dragging, early return.");
            // Returning false when no drag is active lets the gesture go elsewhere.
            return false;
        }

        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        Log.d("DragLayer","onTouch event called. current X loc=" + x + " current Y loc=" + y + " ... motionDownX=" + DisplayState.lastTouchX + " motionDownY=" + DisplayState.lastTouchY);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                Log.d("DragLayer", "action down event.");
                DisplayState.lastTouchX = x;
                DisplayState.lastTouchY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
            // When moving, might have to change pages, return the drop target under the touch event
            // This'll show who gets the drag, and change the pages accordingly
                Log.d("DragLayer", "action move event.");
                moveDragBitmap(ev); // For the animation
                // After the drag above the appScreen, check for the pages
                if (pageSwitchEnabled && AppConfig.getInstance(getContext()).scrollStatus == 0) {
                    ViewPager2 pager = DragFacade.getInstance().homeScreensPager;
                    if (pager != null) {
                        int index = pager.getCurrentItem();
                        if (x < edgeScrollWidth && index >= 1) {
                            pageSwitchEnabled = false;
                            pager.setCurrentItem(index - 1, true);
                            postDelayed(new EnableDragRunnable(this), 1000);
                        } else if (x > (getWidth() - edgeScrollWidth) && index < AppConfig.getInstance(getContext()).numHomeScreens) {
                            pageSwitchEnabled = false;
                            pager.setCurrentItem(index + 1, true);
                            postDelayed(new EnableDragRunnable(this), 1000);
                        }
                    }
                }

                final int[] coordinates = dropCoords;
                // Find the views under the movement of the touch event
                DragEventHandler target = findDropTarget(this, (int) x, (int) y, coordinates);


                // If there's a target, then notify it of a drag event, if there was an initial drag event, then notify it of that
                // Otherwise, just remove the preview highlight.
                if (target != null) {
                    // The same target as last time gets onDragOver. On a change, the previous
                    // target gets onDragExit and the new one gets onDragEnter.
                    if (currentDropTarget == target) {
                        target.onDragOver(dragSource, coordinates[0], coordinates[1], (int)touchX, (int) touchY, DragFacade.getInstance().dragCellInfo);
                    } else {
                        if (currentDropTarget != null) {
                            currentDropTarget.onDragExit(dragSource, coordinates[0], coordinates[1], (int)touchX, (int) touchY, DragFacade.getInstance().dragCellInfo);
                        }
                        target.onDragEnter(dragSource, coordinates[0], coordinates[1], (int)touchX, (int) touchY, DragFacade.getInstance().dragCellInfo);
                    }

                    // Only CellLayout targets keep the cell preview highlight.
                    if (!(target instanceof CellLayout)) clearDropHighlight();

                } else {
                    // not on a droppable
                    if (currentDropTarget != null) {
                        currentDropTarget.onDragExit(dragSource, coordinates[0], coordinates[1], (int) touchX, (int) touchY, DragFacade.getInstance().dragCellInfo);
                    }
                    clearDropHighlight();
                }
                // Updated after the notifications so the next move compares against this move's
                // target.
                currentDropTarget = target;
                Rect bounds = new Rect();

                if (target != null) {
                    // Making sure that it's on a droppable target
                    target.getDropBounds(dragSource, coordinates[0], coordinates[1], 0, 0, DragFacade.getInstance().dragCellInfo, bounds);
                }

                break;
            }

            // When a drop event occurs, simply have to go through the views again, grab the appropiate drop target and call onDrop().
            // ACTION_UP is the end of a touch gesture. When an ACTION_UP motion event occurs it marks the end of the full gesture
            // done in this case andd no further motion events will be delivered for the gesture.
            case MotionEvent.ACTION_UP:
                Log.d("DragLayer", "action up event.");
                // canDrop is asked again with dragData and the touch offsets, so a target found
                // here can still refuse. The source is told the target view and the result, or
                // null and false when nothing is under the finger. Targets are cast to View.
                if (DisplayState.dragging) {
                    invalidate();

                    // So, go through the views again
                    final int[] coordinates = dropCoords;
                    DragEventHandler target = findDropTarget(this, (int) x, (int) y, coordinates);

                    Log.i("DragLayer", "Drop called");
                    if (target != null) {
                        Log.i("DragLayer", "Drop target not null, instance of " + target.getClass());
                        target.onDragExit(dragSource, coordinates[0], coordinates[1], (int) touchX, (int) touchY, dragData);
                        // Drop it
                        if (target.canDrop(dragSource, coordinates[0], coordinates[1], (int) touchX, (int) touchY, dragData)) {
                            target.onDrop(dragSource, coordinates[0], coordinates[1], (int) touchX, (int) touchY, dragData);
                            if (dragSource != null) {
                                dragSource.onDropCompleted((View) target, true);
                            }
                        } else {
                            Log.i("DragLayer", "Drop target doesn't accept drop");
                            if (dragSource != null) {
                                Log.i("DragLayer", "Drag source not null, instance of " + dragSource.getClass());
                                dragSource.onDropCompleted((View) target, false);
                            }
                        }
                    } else {
                        Log.i("DragLayer", "Drop target not found");
                        if (dragSource != null) {
                            Log.i("DragLayer", "Drag source not null, instance of " + dragSource.getClass());
                            dragSource.onDropCompleted(null, false);
                        }
                    }
                }

                // Always runs on release, whether or not a drop happened.
                endDrag(); // Reset the drag to its base state (prepared for future drag events)
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the drag without any drop or source notification.
                endDrag();
                break;
        }
        // While dragging, every event is consumed.
        return true;
    }
}
