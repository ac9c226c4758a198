/*
 * A frame around a horizontal ViewPager2 child that decides whether drags go to that child or to
 * the nearest ViewPager2 ancestor. Both pagers are found on first use and cached. On each
 * intercept call, while no drag is running and the activity's pager is idle on its first page, it
 * uses requestDisallowInterceptTouchEvent to block or release its parent according to the drag
 * direction. It returns false from every intercept call, so events keep reaching the child.
 */
package com.callaza.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.focus.ActivityHolder;
import app.focus.DisplayState;

import com.callaza.activities.MainActivity;

public class HorNestedScrollableHost extends FrameLayout
{
    public int touchSlop = 0;
    public float downX = 0;
    public float downY = 0;
    /**
     * Cached by getParentViewPager after its first walk up the hierarchy.
     */
    public ViewPager2 parentViewPager;
    /**
     * Cached from child 0 by getChildViewPager; that child must be a ViewPager2 or the cast fails.
     */
    public ViewPager2 childViewPager;

    public HorNestedScrollableHost(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private ViewPager2 getChildViewPager() {
        if (childViewPager == null  && getChildCount() > 0) {
            childViewPager = (ViewPager2) getChildAt(0);
        }
        return childViewPager;
    }

    public final boolean canScrollChild(float direction) {
        if (getChildViewPager() == null) {
            return false;
        }

        int dir;
        // Negates the direction before calling canScrollHorizontally: canScrollChild(-1) asks
        // about direction 1, canScrollChild(1) asks about -1, and 0 maps to 0.
        if (-direction == 0f) {
            dir = 0;
        } else {
            dir = ((-direction > 0f) ? 1 : -1);
        }

        return getChildViewPager().canScrollHorizontally(dir);
    }


    public void disallowParentIntercept(boolean disallow) {
        // With no parent there is nothing to notify, so the call is skipped.
        if (getParent() != null) {
            Log.d("HorNestedScrollableHost", "Disabling touch events for parent of ScrollableHost: "
                    + disallow);
            getParent().requestDisallowInterceptTouchEvent(disallow);
        }
    }

    public ViewPager2 getParentViewPager() {
        if (parentViewPager == null) {
            View v = (View) getParent();
            // Traverse upwards till we find ViewPager
            while (v != null && !(v instanceof ViewPager2)) {
                v = (View) v.getParent();
            }
            parentViewPager = (ViewPager2) v;
        }
        return parentViewPager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        Log.d("HorNestedScrollableHost", "onInterceptTouchEvent");

        // Only acts while no drag is running, a parent pager exists and the child can
        // scroll at least one way.
        if (!DisplayState.dragging && getParentViewPager() != null
                && (canScrollChild(-1.0f) || canScrollChild((1.0f))))
        {
            // Reads the pager from the activity held by ActivityHolder, so that activity must be
            // set before touches arrive.
            MainActivity mainActivity = ActivityHolder.getInstance().activity;
            ViewPager2 vp = mainActivity.pager;
            // In any other pager state the host leaves the parent's intercept setting as it was.
            if (vp.getScrollState() == ViewPager2.SCROLL_STATE_IDLE && vp.getCurrentItem() == 0)
            {
                int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downY = ev.getY();
                        downX = ev.getX();
                        // Blocks the parent at the start of every gesture so it cannot take the
                        // drag before the move checks below decide.
                        disallowParentIntercept(true);

                        // Do not consume the down action.

                    case MotionEvent.ACTION_MOVE:
                        // After a down event this runs once with dx = dy = 0, which changes
                        // nothing.
                        float dy = ev.getY() - downY;
                        float dx = ev.getX() - downX;
                        // Both deltas are halved before they are compared, so with a touchSlop of
                        // 16 a move needs more than 32 pixels along its main axis to act.
                        float scaledDy = Math.abs(dy) * 0.5f;
                        float scaledDx = Math.abs(dx)* 0.5f;
                        Log.d("HorNestedScrollableHost", "actionMoveEvent with dy=" + dy + " dx=" + dx
                                + " scaledDy=" + scaledDy + " scaledDx=" + scaledDx);

                        if (scaledDx > scaledDy)
                        {
                            if (scaledDx > touchSlop)
                            {
                                Boolean right = (dx > 0);
                                // A rightward drag while the child shows its first page goes to
                                // the parent; any other horizontal drag stays with the child.
                                if (getChildViewPager().getCurrentItem() == 0 && right)
                                {
                                    disallowParentIntercept(false);
                                } else
                                {
                                    disallowParentIntercept(true);
                                }
                            }
                        } else if (scaledDy > touchSlop)
                        {
                            // A mostly vertical drag past the slop goes to the parent.
                            disallowParentIntercept(false);
                        }

                        break;
                    default:
                }
            }
        }
        else
        {
            Log.d("HorNestedScrollableHost", "handleInterceptTouchEvent returning early.");
            Log.d("HorNestedScrollableHost", "VP null: " + (getParentViewPager() == null));
            Log.d("HorNestedScrollableHost", "scroll hor 1f: " + canScrollChild(-1.0f));
            Log.d("HorNestedScrollableHost", "scroll hor -1f: " + canScrollChild(1.0f));
        }

        // Returns false in every case, whatever was decided above.
        return false;
    }
}
