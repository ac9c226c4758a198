package com.callaza.custom_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.focus.AppUtils;

/**
 * Layout that hosts a vertically scrolling child inside a {@link ViewPager2}. It intercepts
 * touch events so that the child and the pager can both scroll without a conflict between
 * the two.
 */

public class VertNestedScrollableHost extends FrameLayout {
    // Child view
    public View child;

    // Parent pager
    public ViewPager2 parentViewPager;

    // Touch handling
    public int touchSlop = 0;
    public float touchDownY = 0;

    public VertNestedScrollableHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once per instance; this is the scaled touch slop in pixels and is only used as the
        // move threshold for children that are not an AllAppsGridView.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Determines if the child of this view can scroll in the provided direction.
     * @param direction : positive to check scrolling up, negative to check scrolling down.
     * @return : true if the child can scroll in the provided direction, false otherwise.
     */
    public final boolean canChildScroll(float direction) {
        View child = getChild();
        if (child == null) {
            return false;
        } else {
            // Only the sign of direction matters, and it is inverted before the call. For example,
            // 3.5 becomes 1 and asks canScrollVertically(-1), while 0 asks canScrollVertically(0).
            int vDirection = direction == 0 ? 0 : direction > 0 ? 1 : -1;
            return getChild().canScrollVertically(-vDirection);
        }
    }


    /**
     * Enables or disables user input on the parent ViewPager. Without a parent ViewPager, asks
     * the parent not to intercept touch events and throws.
     * @param disallowIntercept : true to disable user input on the parent.
     */
    public void disallowParentIntercept(boolean disallowIntercept) {
        // User input on the pager is the inverse of the flag, so true locks pager swipes and false
        // allows them again.
        if (getParentViewPager() != null) {
            Log.d("ScrollTesttt", "VNSH - Disabling user input for ViewPager parent of VertScrollableHost: " + disallowIntercept);
            Log.d("VerNestedScrollableHost", "Disabling user input for ViewPager parent of VertScrollableHost: " + disallowIntercept);
            getParentViewPager().setUserInputEnabled(!disallowIntercept);
            return;
        } else if (getParent() != null) {
            Log.d("VerNestedScrollableHost", "Disabling touch events for parent of VertScrollableHost: " + disallowIntercept);
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
            throw new IllegalArgumentException("No Vertical View Pager");
        }
    }


    /**
     * Returns the child {@link View} for this container.
     * @return the child {@link View} for this container.
     */
    public View getChild() {
        // Caches the first child the first time there is one, so this returns null while the
        // layout is empty.
        if (child == null && getChildCount() > 0) {
            child = getChildAt(0);
        }
        return child;
    }


    /**
     * Returns the parent {@link ViewPager2}.
     * @return the parent {@link ViewPager2}.
     */
    public ViewPager2 getParentViewPager() {
        // Walks up through the ancestors to the nearest ViewPager2 and caches it. If there is
        // none, this stays null and the walk runs again on every call.
        if (parentViewPager == null) {
            View v = (View) getParent();
            while (v != null && !(v instanceof ViewPager2)) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            parentViewPager = (ViewPager2) v;
        }
        return parentViewPager;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.i("VerNestedScrollableHost", "onInterceptTouchEvent with action " + AppUtils.actionName(ev.getAction()));
        Log.i("ScrollTesttt", "onInterceptTouchEvent with action " + AppUtils.actionName(ev.getAction()));
        boolean interceptOnY = true;
        // With no pager, or a child that cannot scroll either way, the default FrameLayout
        // handling is used and the pager is never locked.
        if (getParentViewPager() == null || (!canChildScroll(-1f) && !canChildScroll(1f))) {
            Log.d("VerNestedScrollableHost", "handleInterceptTouchEvent returning early.");
            Log.d("VerNestedScrollableHost", "VP null: " + (getParentViewPager() == null));
            Log.d("VerNestedScrollableHost", "scroll vert 1f: " + canChildScroll(-1f));
            Log.d("VerNestedScrollableHost", "scroll vert -1f: " + canChildScroll(1f));
            interceptOnY = false;
        }
        if (!interceptOnY) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("VerNestedScrollableHost", "ACTION DOWN EVENT");
                // Later moves are measured from this Y, which is only updated on ACTION_DOWN.
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float y_move = ev.getY();
                float dY = y_move - touchDownY;

                // The distance is halved before it is compared, so a 30px move gives 15. With a
                // slop of 16, more than 32px of travel is needed before the pager is locked.
                float scaledDy = Math.abs(dY) * 0.5f;
                float scaledTouchSlop = touchSlop;

                Log.i("VerNestedScrollableHost", "Action move event. scaledDy = " + scaledDy + ", dy = " + dY +", touchSlop = " + touchSlop);
                View child = getChild();
                if (child instanceof  AllAppsGridView) {
                    AllAppsGridView grid = (AllAppsGridView) child;
                    // scaledDy is above 0 for any movement. When the grid is not at the top, any
                    // move locks the pager. At the top, dragging down frees the pager and dragging
                    // up locks it.
                    if ((scaledDy > 0f) && !grid.onTopOfApps) {
                        disallowParentIntercept(true);
                    } else if (grid.onTopOfApps && (dY > 0f)) {
                        disallowParentIntercept(false);
                    } else if (grid.onTopOfApps && (dY < 0f)) {
                        disallowParentIntercept(true);
                    }
                } else {
                    if (scaledDy > scaledTouchSlop) {
                        disallowParentIntercept(true);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Frees the pager at the end of every gesture so the next one starts unlocked.
            case MotionEvent.ACTION_UP:
                disallowParentIntercept(false);
        }
        // Always defers to FrameLayout, so touches still reach the child and this view only
        // toggles the pager.
        return super.onInterceptTouchEvent(ev);
    }
}
