/*
 * Tracks whether the grid is scrolled to its first app and uses that to decide when vertical drags
 * leave the grid. Each scroll change recomputes onTopOfApps by matching the first laid-out child's
 * tag against the adapter's first visible app. While the static pagerControlEnabled is set, it
 * then passes the result to setUserInputVerticalViewPagerEnabled. Touch handling records the raw Y
 * of each down event, and once a move at the top travels downward past touchSlop, it re-enables
 * that input and returns false.
 */
package com.callaza.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import app.adapters.AppGridAdapter;
import app.focus.AppUtils;
import app.info.AppInfo;
import app.ui.AppGridView;
import app.widget.AppItemViews;

public class AllAppsGridView extends AppGridView
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

    /**
     * True when the adapter's first app is the first child and lies less than 10 pixels above the
     * grid's top, and also true for an empty adapter or a missing first child.
     */
    public boolean onTopOfApps = true;
    /**
     * Static, so one setting covers every instance; when false, scroll changes still update
     * onTopOfApps but skip setUserInputVerticalViewPagerEnabled.
     */
    public static boolean pagerControlEnabled = true;

    public AllAppsGridView(Context context, AttributeSet attrs)
    {
        super (context, attrs);
    }

    /**
     * Is the first app in the list currently on top of the screen?
     */
    public void updateOnTopOfApps() {
        // Casts getAdapter() to AppGridAdapter, so that adapter type must be set before any scroll
        // change reaches here.
        if (((AppGridAdapter) getAdapter()).visibleApps.size() > 0) {
            boolean result = false;
            View childView = getChildAt(0);
            AppInfo appInfo = ((AppGridAdapter) getAdapter()).visibleApps.get(0);

            if (appInfo != null && childView != null)
            {
                Log.i("AllAppsGridView", "Checking first app on top for " + appInfo + " and " + childView.getTag());

                // If the first app item on the list is the one that is visible, then we are at the top of the list
                if (childView.getTag() != null && childView.getTag() instanceof AppItemViews)
                {
                    Log.i("AllAppsGridView", "GetTag instance of AppViewHolder");
                    AppItemViews appViewHolder = (AppItemViews) childView.getTag();
                    if ((appViewHolder != null && appViewHolder.appInfo != null)
                            && appViewHolder.appInfo.equals(appInfo))
                    {
                        Log.i("AllAppsGridView", "========= ON TOP OF APPS FOR APP INFO " + appViewHolder.appInfo);
                        // Allows a small overshoot: a child at y = -9.5 still counts as on top,
                        // one at y = -10 does not.
                        result = childView.getY() > -10;
                        Log.i("AllAppsGridView", "Setting onTopOfApps to " + result);
                    }
                }

                // Reached whenever both the app and the child exist, so a non-matching tag leaves
                // result false, as when the first row has scrolled off screen.
                onTopOfApps = result;
            }
            else
            {
                onTopOfApps = true;
            }
        } else
        {
            onTopOfApps = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        Log.d("AllAppsGridView", "onInterceptTouchEvent with action " + AppUtils.actionName(action));

        if (action == MotionEvent.ACTION_DOWN)
        {
            // onTouchEvent measures vertical travel from the raw Y of the down event.
            downY = ev.getRawY();
            Log.d("AllAppsGridView", "Action down event with raw Y=" + downY);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);

        int numberOfNodes = getChildCount();
        if (numberOfNodes > 0)
        {
            // Only runs with at least one child, so an empty grid keeps its previous onTopOfApps
            // value.
            updateOnTopOfApps();
            if (pagerControlEnabled)
            {
                setUserInputVerticalViewPagerEnabled(onTopOfApps);
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        Log.d("AllAppsGridView", "onTouchEvent with action " + AppUtils.actionName(action));

        if (action == MotionEvent.ACTION_MOVE)
        {
            float rawY = ev.getRawY();
            // Positive dy means the finger moved down the screen, e.g. a down at 300 and a move at
            // 340 give dy = 40.
            float dy = rawY - downY;
            Log.d("AllAppsGridView", "Move event with dy=" + dy);

            // With a touchSlop of 16, a 40 pixel downward drag while on top reaches the return
            // below; smaller or upward moves still go to the grid.
            if (onTopOfApps && Math.abs(dy) > touchSlop)
            {
                if (!onTopOfApps || dy > 0)
                {
                    Log.d("AllAppsGridView", "Ignoring the event from here on.");
                    setUserInputVerticalViewPagerEnabled(true);
                    // Returning false leaves this move unhandled by the grid, so the grid does not
                    // scroll with it.
                    return false;
                }
            }
        }

        return super.onTouchEvent(ev);
    }


}
