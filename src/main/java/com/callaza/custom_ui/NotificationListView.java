/*
 * A list of notification rows that can be swiped sideways to remove them or tapped. Because it
 * intercepts every down event, the whole gesture goes to onTouchEvent. On the down it finds the
 * visible PlaceholderFrame under the finger, and the first moves lock the gesture to vertical or
 * horizontal. A horizontal drag moves and fades the row, or removes it on a sudden jump. On up or
 * cancel it reports a removal, restores the row, or handles a short, nearly still touch as a tap.
 * The gesture state held in the fields is reset on each up or cancel.
 */
package com.callaza.custom_ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import app.listener.IntCallback;
import app.focus.AppUtils;
import app.ui.NotificationClickTask;
import app.widget.PlaceholderFrame;

public class NotificationListView extends ListView
{
    public String logTag = "NotificationListView";

    /**
     * Receives the position of a removed row; while null, removals are only animated.
     */
    public IntCallback removedListener;
    public float offsetX;
    public float downX;
    public float downY;
    /**
     * The last x applied to the swiped row, used both by the fling check and by the removal
     * distance at release.
     */
    public float totalAnimatedX = 0;
    /**
     * Set by removeByFling so the release step does not report the same row a second time.
     */
    public boolean removing = false;
    /**
     * The row under the finger at the down event, or null when the touch missed every visible row.
     */
    public PlaceholderFrame swipedView;
    /**
     * Reused for every hit test, so no Rect is allocated per down event.
     */
    public final Rect hitRect;

    public int touchSlop;
    public int tapTimeout;
    public float flingVelocity;
    public int doubleTouchSlop;

    public enum ScrollDirection
    {
        NOT_SPECIFIED, HORIZONTAL, VERTICAL
    }

    public ScrollDirection scrollDirection = ScrollDirection.NOT_SPECIFIED;

    public NotificationListView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this.hitRect = new Rect();

        // Doubled and then used as a per-move jump in pixels that counts as a fling, e.g. a
        // minimum of 50 makes any single move of more than 100 pixels remove the row.
        flingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 2;
        tapTimeout = ViewConfiguration.getTapTimeout();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Twice the touch slop bounds how far a tap may wander on each axis.
        doubleTouchSlop = touchSlop * 2;
        Log.d(logTag,"Min fling volocity set to " + flingVelocity);
    }

    public final int findPositionOf(String packageName)
    {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i)
        {
            View child = getChildAt(i);

            if (child != null)
            {
                PlaceholderFrame frame = (PlaceholderFrame) child;
                // Matching a present child is not supported and fails with a NullPointerException
                throw null;
            }
        }
        return -1;
    }

    public final void removeByFling()
    {
        Log.d(logTag, "Notification removed by fling");
        if (swipedView != null)
        {
            removing = true;
            // Fades the row out over 100 ms while sliding it to x = -1.
            swipedView.animate().alpha(0).x(-1).setDuration(100).start();

            final int position = findPositionOf(null);
            // The listener is called after the same 100 ms, so the fade is done first.
            postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (removedListener != null)
                    {
                        removedListener.accept(position);
                    }
                }
            }, 100);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        Log.d(logTag, "onInterceptTouchEvent with action " + AppUtils.actionName(action));

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event sends the rest of the gesture straight to onTouchEvent.
                return true;
            default:
                Log.d(logTag, "Returning false for event " + AppUtils.actionName(action));
                return false;
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Log.d(logTag, "onTouchEvent with action " + AppUtils.actionName(event.getAction()));

        PlaceholderFrame view = null;

        // e.g. on a list 1000 pixels wide, a row must move more than 400 pixels to be removed at
        // release.
        final float endXScreenWidthRelative = 0.4f * getWidth();

        // If in vertical scroll direction, ignore any event.
        if (scrollDirection == ScrollDirection.VERTICAL && event.getAction() != MotionEvent.ACTION_DOWN)
        {
            Log.d(logTag, "Height=" + getHeight() + " parent height = " + ((ViewGroup) getParent()).getHeight());
            Log.d(logTag, "Vertical scroll direction, not interested");
            // Once the gesture is locked vertical, events go to ListView's own scrolling until the
            // next down.
            return super.onTouchEvent(event);
        }
        else
        {
            Log.d(logTag, "Checking for action " + AppUtils.actionName(event.getAction()));
        }

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN)
        {
            downX = event.getX();
            downY = event.getY();
            final int count = getChildCount();

            Rect child = hitRect;

            boolean validHit = false;

            // Takes the first visible child whose hit rect holds the down point; hidden rows are
            // skipped.
            for (int i = 0; i < count; i++)
            {
                PlaceholderFrame childView = (PlaceholderFrame) getChildAt(i);
                if (childView != null)
                {

                    if (childView.getVisibility() != View.VISIBLE)
                    {
                        continue;
                    }

                    childView.getHitRect(child);

                    if (child.contains((int) downX, (int) downY))
                    {
                        Log.d(logTag, "Valid hit");
                        validHit = true;
                        view = childView;
                        break;
                    }
                }
            }

            if (!validHit)
            {
                Log.d(logTag, "No valid children found");
            }

            // Null when nothing was hit, which turns off swiping for this gesture.
            swipedView = view;


            // Stores the list's x minus the finger's screen x, so adding a later raw x gives the
            // travel since the down: list at 0, down at 200 and a move to 260 give 60.
            offsetX = getX() - event.getRawX();
            Log.d(logTag, "on down event. Offset= " + offsetX + " initialX = " + downX
                    + " intialY = " + downY);

            // Each new gesture starts with no locked direction.
            scrollDirection = ScrollDirection.NOT_SPECIFIED;
        }
        else if (action == MotionEvent.ACTION_CANCEL
            || action == MotionEvent.ACTION_UP)
        {
            Log.d(logTag, "Action up or cancel event with total animated = " + totalAnimatedX);

            // Skipped after a fling, because removeByFling has already handled the row.
            if (!removing && swipedView != null) {

                // A row moved further than 0.4 of the list's width is reported to the removal
                // listener; otherwise it animates back.
                if (Math.abs(totalAnimatedX) > endXScreenWidthRelative) {
                    Log.d(logTag, "End x within bounds of cancelling notification");
                    if (removedListener != null)
                    {
                        removedListener.accept(findPositionOf(null));
                    }
                } else {
                    Log.d(logTag, "End x not within bounds of cancelling notification, setting notification back to starting point.");
                    swipedView.animate().x(0).alpha(1).setDuration(100).start();
                }
            }

            if (swipedView != null)
            {

                // A tap is an up within the tap timeout whose end lies within doubleTouchSlop of
                // the down point on both axes.
                long duration = event.getEventTime() - event.getDownTime();
                if (event.getAction() == MotionEvent.ACTION_UP && duration < tapTimeout)
                {
                    if (Math.abs(event.getX() - downX) < doubleTouchSlop && Math.abs(event.getY() - downY) < doubleTouchSlop)
                    {
                        // Tap
                        removeByFling();

                        // Posted after 100 ms, the same delay used for removal, and given this
                        // list and null.
                        postDelayed(new NotificationClickTask(this, null), 100);
                    }

                }
            }

            removing = false;
            totalAnimatedX = 0;

            Log.d(logTag, "Enabling vertical scrolling parent ListView");
            // Turns list scrolling back on and lets the parent intercept again, undoing what a
            // horizontal drag set.
            super.setScrollContainer(true);
            getParent().requestDisallowInterceptTouchEvent(false);

            scrollDirection = ScrollDirection.NOT_SPECIFIED;
            swipedView = null;
            final int childCount = getChildCount();
            // Snaps every child back to x = 0 and full alpha at once.
            for (int index = 0; index < childCount; ++index)
            {
                View child = getChildAt(index);
                if (child != null)
                {
                    child.animate().x(0).alpha(1).setDuration(0).start();
                }
            }
        }
        else if (action == MotionEvent.ACTION_MOVE)
        {
            if (scrollDirection == ScrollDirection.NOT_SPECIFIED)
            {

                float x = event.getX();
                float y = event.getY();
                float dx = x - downX;
                float dy = y - downY;
                Log.d(logTag, "Checking scroll direction for on move event, dy="
                        + dy + ", dx=" + dx);

                // Vertical is tested first, so dy beyond the slop locks vertical even when dx is
                // larger; horizontal needs dx over five times dy, e.g. dx 30 with dy 5 qualifies
                // but dx 30 with dy 7 does not.
                if (Math.abs(dy) > touchSlop)
                {
                    Log.d(logTag, "Scroll direction set to vertical.");
                    scrollDirection = ScrollDirection.VERTICAL;
                }
                else if (Math.abs(dx) > Math.abs(dy * 5))
                {
                    scrollDirection = ScrollDirection.HORIZONTAL;
                    Log.d(logTag, "Treshold reached: scrolling horizontally.");
                }
            }

            if (swipedView != null)
            {
                if (scrollDirection == ScrollDirection.HORIZONTAL)
                {


                    float horizontalTranslation = event.getRawX() + offsetX;
                    // A jump larger than flingVelocity between two moves counts as a fling and
                    // removes the row.
                    if (Math.abs(horizontalTranslation - totalAnimatedX) > flingVelocity) {
                        Log.d(logTag, "Fling treshold reached: " + Math.abs(horizontalTranslation - totalAnimatedX));
                        removeByFling();
                        return false;
                    } else {
                        totalAnimatedX = horizontalTranslation;
                    }
                    float alpha = Math.abs(horizontalTranslation);
                    // Alpha falls in a straight line to 0 at half the list width, e.g. 250 pixels
                    // on a list 1000 wide gives 0.5.
                    alpha = 1 - alpha / getWidth() * 2;
                    Log.d(logTag, "Animating view with " + horizontalTranslation);
                    swipedView.animate().x(horizontalTranslation).alpha(alpha)
                            .setDuration(0).start();

                    // Prevent scrolling of list view
                    super.setScrollContainer(false);
                    getParent().requestDisallowInterceptTouchEvent(true);

                    // Passes the event to ListView as a cancel, so it drops its own handling of
                    // the gesture while the row follows the finger.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(event);

                }
            }
        }
        // Every event is reported as handled, except a move that triggers a fling.
        return true;
    }

    // Listeners
    public void setNotificationRemovedListener(IntCallback listener)
    {
        this.removedListener = listener;
    }
}
