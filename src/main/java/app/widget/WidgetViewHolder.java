/*
 * Wraps an app widget's host view as a CellLayout child and turns a held, nearly still press into
 * a long click on the enclosing CellLayout. A press schedules longClickChecker after the system
 * long-press timeout; moves update the last position, and lift or cancel unschedules it. The
 * checker fires only if the press is still down and the finger stayed within touchSlop on both
 * axes. It then marks HomeFragment as dragging a widget and hands the CellLayout to the current
 * activity. longClickCancelled is static, so all holders share it.
 */
package app.widget;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import app.focus.ActivityHolder;
import app.home.HomeFragment;
import app.info.WidgetInfo;

import com.callaza.drag_and_drop.CellLayout;

/**
 * Holds an app widget's host view inside a CellLayout and detects long clicks on it.
 */
public class WidgetViewHolder extends FrameLayout {

    /**
     * Raw screen coordinates of the latest move, compared with downX and downY when the checker
     * runs.
     */
    public float lastX;
    public float lastY;

    public Runnable longClickChecker = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Checking for long click. Cancelled: " + longClickCancelled);
            if (!longClickCancelled) {
                Log.d(TAG, "Long click not cancelled");
                if (ActivityHolder.getInstance().activity != null) {
                    Log.d(TAG, "Checking bounds with downX=" + downX + " downY=" + downY + " lastX=" + lastX + " lastY=" + lastY);

                    Log.d(TAG, "Max distance detection long click=" + touchSlop
                            + " in x bounds: " + (Math.abs(downX - lastX) <= touchSlop)
                            + " in y bounds: " + (Math.abs(downY - lastY) <= touchSlop));
                    boolean inBounds = Math.abs(downX - lastX) <= touchSlop && Math.abs(downY - lastY) <= touchSlop;
                    if (inBounds) {
                        Log.d(TAG, "Long click detected");
                        HomeFragment.draggingWidget = true;
                        // Passes the nearest CellLayout ancestor, which is null when the holder is
                        // not inside one.
                        ActivityHolder.getInstance().activity.onLongClick(parentCellLayoutOf(WidgetViewHolder.this));
                    }
                }
            }
        }
    };

    public static boolean longClickCancelled;

    public float downX;
    public float downY;

    public long longPressTimeout;
    public float touchSlop;
    private static final String TAG = "WidgetViewHolder";

    public AppWidgetHostView hostView;
    public CellLayout.LayoutParams layoutParams;
    public Handler handler;

    public WidgetViewHolder(Context context, WidgetInfo widgetInfo) {
        super(context);
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        // One pixel below the system slop, so the drift must stay strictly under it. With a scaled
        // slop of 8, a drift of 7 px still counts as a long click and 8 px does not.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() - 1;
        setHostView(hostView);
        // CellLayout reads these cell and span values, and getLayoutParams returns this same
        // object.
        layoutParams = new CellLayout.LayoutParams(widgetInfo.cellX,
                widgetInfo.cellY, widgetInfo.spanX, widgetInfo.spanY);
        // Bound to the constructing thread's looper, so the checker runs on that thread.
        handler = new Handler();
        // The widget model is kept as the view tag.
        setTag(widgetInfo);
        setLayoutParams(layoutParams);
    }

    /**
     * Walks up the parents until it reaches a CellLayout or runs out of parents.
     */
    private CellLayout getParentCellLayout() {
        ViewParent parent = this.getParent();
        while (!(parent instanceof CellLayout) && parent != null) {
            parent = parent.getParent();
        }
        return (parent instanceof CellLayout) ? (CellLayout) parent : null;
    }

    public static CellLayout parentCellLayoutOf(WidgetViewHolder holder) {
        return holder.getParentCellLayout();
    }

    public int getAppWidgetId() {
        // Returns -1 when no host view is attached.
        return hostView == null ? -1 : hostView.getAppWidgetId();
    }

    public AppWidgetHostView getHostView() {
        return hostView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw screen coordinates keep the distance check independent of where this view sits in
        // its parent.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                lastX = downX;
                lastY = downY;
                // A new press clears any earlier cancellation before scheduling a fresh check.
                longClickCancelled = false;
                handler.postDelayed(longClickChecker, longPressTimeout);
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                longClickCancelled = true;
                handler.removeCallbacks(longClickChecker);
                break;
            default:
                break;
        }
        // Never intercepts, so the widget keeps receiving every touch while this only observes.
        return false;
    }

    public void setHostView(AppWidgetHostView hostView) {
        this.hostView = hostView;
        // A view can have only one parent, so the host view is detached from any previous one
        // before it is added here.
        if (this.hostView != null && this.hostView.getParent() != null) {
            ((ViewGroup) this.hostView.getParent()).removeView(this.hostView);
        }
        if (this.hostView != null) {
            addView(hostView);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding with GONE also detaches the host view, freeing it to be attached elsewhere.
        if (visibility == View.GONE && hostView != null)
            removeView(hostView);
        super.setVisibility(visibility);
    }

    @Override
    public CellLayout.LayoutParams getLayoutParams() {
        // Returns the stored CellLayout params, so callers get the cell-layout type without
        // casting.
        return layoutParams;
    }

}
