/*
 * App grid that launches the tapped app. On a long press in touch mode, it starts a drag through
 * the drag layer carrying a new AppInfo built from the item. It also finds its nearest ViewPager2
 * ancestor and lets callers turn that pager's user input on or off. Adapter items must be AppInfo
 * objects, and the dragger must be set to a DragLayer before any long press.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager2.widget.ViewPager2;

import app.drag.listeners.DragCallbacks;
import app.drag.listeners.ViewStateListener;
import app.info.AppInfo;
import app.launcher.AppLauncher;

import com.callaza.drag_and_drop.DragLayer;

public class AppGridView extends GridView implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        ViewStateListener {
    public ViewPager2 parentViewPager;
    public float downY = 0.0f;
    public float touchSlop = 0.0f;

    public DragCallbacks dragger;
    public boolean moveOnDrag = false;

    public AppGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Scaled touch slop is the distance in pixels a touch may move before it counts as a
        // scroll, adjusted for screen density.
        this.touchSlop = (float) ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    /**
     * Walks up the parents until a ViewPager2 is found or the chain leaves the view tree. A found
     * pager is cached; a null result is searched again on the next call.
     */
    private ViewPager2 getParentViewPager() {
        if (this.parentViewPager == null) {
            View parent = (View) this.getParent();
            while (parent != null && !(parent instanceof ViewPager2)) {
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            }
            this.parentViewPager = (ViewPager2) parent;
        }
        return this.parentViewPager;
    }

    @Override // android.view.ViewGroup
    public void onFinishInflate() {
        super.onFinishInflate();
        // Registered after inflation so the grid handles its own taps and long presses.
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        AppInfo app = (AppInfo) parent.getItemAtPosition(position);
        AppLauncher.getInstance().launchApp(app.packageName, view.getContext());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> view, View child, int position, long id) {
        Log.d("CustomGridView", "onLongClick on app from adapter");
        // Outside touch mode, for example with a keyboard or d-pad, returning false leaves the
        // long press unhandled.
        if (!child.isInTouchMode()) {
            return false;
        }
        AppInfo appInfo = (AppInfo) view.getItemAtPosition(position);
        // A new AppInfo built from the item travels with the drag, rather than the adapter's own
        // object.
        AppInfo appInfoCopy = new AppInfo(appInfo);
        // Flags are 0 when moveOnDrag is set and 1 otherwise. The cast on the next line throws
        // ClassCastException if dragger is not a DragLayer.
        int flags = this.moveOnDrag ? 0 : 1;
        ((DragLayer) this.dragger).startDrag(child, this, appInfoCopy, flags);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /**
     * The grid updates nothing after a drop, whether it succeeded or not.
     */
    @Override
    public void onDropCompleted(View target, boolean success) {
    }

    public void setDragger(DragCallbacks dragger) {
        this.dragger = dragger;
    }

    public void setMoveOnDrag(boolean set) {
        this.moveOnDrag = set;
    }

    public void setUserInputVerticalViewPagerEnabled(boolean enabled) {
        Log.d("CustomGridView", "Setting user input vert VP enabled: " + enabled);
        Log.d("ScrollTesttt", "CGV - Setting user input vert VP enabled: " + enabled);

        // Does nothing when there is no ViewPager2 ancestor.
        if (this.getParentViewPager() != null) {
            Log.d("CustomGridView", "Was not null, really setting to " + enabled);
            this.getParentViewPager().setUserInputEnabled(enabled);
        }
    }

}
