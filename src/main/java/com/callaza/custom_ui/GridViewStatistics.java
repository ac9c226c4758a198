/*
 * A grid of usage-time entries that declines vertical drags it cannot scroll any further, so an
 * enclosing view can take them. onScrollChanged sets atTop and atBottom by comparing the first and
 * last laid-out children's tags with the first and last entries of the UsageTimeAdapter.
 * onInterceptTouchEvent then reads those flags against the drag direction, which it measures from
 * the raw Y of the down event.
 */
package com.callaza.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import app.adapters.UsageTimeAdapter;
import app.unlock.AppUsageRecord;
import app.widget.AppItemViews;

public class GridViewStatistics extends GridView
{
    public float downY = 0;
    /**
     * Set once in the constructor from the scaled touch slop of the view's context.
     */
    public float touchSlop = 0;
    /**
     * Starts true and atBottom starts false until the first scroll change recomputes both.
     */
    public boolean atTop = true;
    public boolean atBottom = false;

    public GridViewStatistics (Context context, AttributeSet attrs)
    {
        super (context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // When the content can scroll neither way, every event is declined before any flag is
        // checked.
        if (!canScrollVertically(1) && !canScrollVertically(-1))
        {
            return false;
        }

        int action = ev.getAction();
        Log.d("GridViewStatistics", "onInterceptTouchEvent with action " + action);

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                Log.d("GridViewStatistics", "Action down event with raw Y=" + downY);
                // Do not consume the down action.
            case MotionEvent.ACTION_MOVE:
                // When the down case falls through to here, dy is 0, so neither branch returns and
                // the event reaches super.
                float rawY = ev.getRawY();
                float dy = rawY - downY;
                Log.d("GridViewStatistics", "Move event with dy=" + dy);

                // A downward drag (dy > 0) at the top, or an upward drag (dy < 0) at the bottom,
                // beyond touchSlop is declined; e.g. with atTop set, a slop of 16 and dy = 25,
                // this returns false.
                if (atTop && Math.abs(dy) > touchSlop && dy > 0)
                {
                    Log.d("GridViewStatistics", "Ignoring the event from here on.");
                    return false;
                } else if (atBottom && Math.abs(dy) > touchSlop && dy < 0)
                {
                    Log.d("GridViewStatistics", "Ignoring the event from here on.");
                    return false;
                }
            default:
                // Moves that pass neither check fall through to here.
                return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        int numberOfNodes = getChildCount();
        if (numberOfNodes > 0) {
            int count = getChildCount();
            View visibleView = getChildAt(0);
            // Expects every child's tag to be an AppItemViews and the adapter to be a
            // UsageTimeAdapter with at least one entry.
            AppItemViews appViewHolder = (AppItemViews) visibleView.getTag();

            AppUsageRecord topRecord = ((UsageTimeAdapter) getAdapter()).usageEntries.get(0);

            // If the first app item on the list is the one that is visible, then we are at the top of the list
            if (topRecord != null && topRecord.appInfo != null && appViewHolder.packageName.equalsIgnoreCase(topRecord.appInfo.packageName)
                    && appViewHolder.title.getText().toString().equalsIgnoreCase(topRecord.appInfo.label))
            {
                // The first row counts as the top only when its package name and shown title both
                // match ignoring case, and only while its y stays above -10: -4 is the top, -12 is
                // not.
                atTop = visibleView.getY() > -10;
            }
            else
            {
                atTop = false;
            }

            // Check if we are at the bottom
            View lastView = getChildAt(count-1);
            // The last child is checked the same way against the last usage entry.
            appViewHolder = (AppItemViews) lastView.getTag();
            Log.d("GridViewStatistics", "Last visible app " + appViewHolder.packageName + " Y: " + lastView.getY());

            AppUsageRecord lastRecord = ((UsageTimeAdapter) getAdapter()).usageEntries.get(
                    ((UsageTimeAdapter) getAdapter()).usageEntries.size() - 1);
            if (lastRecord.appInfo != null && appViewHolder.packageName.equalsIgnoreCase(lastRecord.appInfo.packageName)
                && appViewHolder.title.getText().toString().equalsIgnoreCase(lastRecord.appInfo.label))
            {
                // At the bottom when the last child fits fully inside the grid: with a grid 800
                // high and a row 200 high, y = 600 counts and y = 620 does not.
                atBottom = lastView.getY() <= getHeight() - lastView.getHeight();
                Log.d("GridViewStatistics", "Visible app is last app with Y=" + lastView.getY()
                        + " and height " + lastView.getHeight()
                        + " onBottomOfApps = " + atBottom
                        + ". Height gridView = " + getHeight()
                        + " height to check for: "
                        + (getHeight() - lastView.getHeight()));
            }
            else
            {
                // Any mismatch with the last entry means more rows lie below.
                atBottom = false;
            }
        }

    }
}
