/*
 * A grid that calls setUserInputVerticalViewPagerEnabled(true) on every intercepted event and
 * never intercepts one itself. It records the down event's raw Y, then returns false for moves
 * once the vertical travel passes touchSlop.
 */
package com.callaza.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import app.focus.AppUtils;
import app.ui.AppGridView;

public class MostUsedAppsGridView extends AppGridView
{
    public MostUsedAppsGridView (Context context, AttributeSet attrs)
    {
        super (context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        Log.d("MostUsedAppsGridView", "onInterceptTouchEvent with action " + AppUtils.actionName(ev.getAction()));

        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            downY = ev.getRawY();
            Log.d("MostUsedAppsGridView", "onInterceptTouchEvent down event with initial Y=" + downY);
        }
        setUserInputVerticalViewPagerEnabled(true);

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        Log.d("MostUsedAppsGridView", "onTouchEvent with action " + AppUtils.actionName(ev.getAction()));

        if (ev.getAction() == MotionEvent.ACTION_MOVE)
        {
            float rawY = ev.getRawY();
            // Measured as down minus current, so upward moves are positive; only the size is
            // compared, so a move past the slop in either direction returns false.
            float dy = downY - rawY;
            Log.d("MostUsedAppsGridView", "Move with dy=" + dy);

            if (Math.abs(dy) > touchSlop)
            {
                Log.d("MostUsedAppsGridView", "Ignoring the event from here on.");
                return false;
            }
        }

        return super.onTouchEvent(ev);
    }


}
