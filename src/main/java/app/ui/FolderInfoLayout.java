/*
 * Relative layout whose clicks and long clicks go to the activity held by ActivityHolder. It
 * records in a static flag that a touch went down inside it. Interception is still decided by the
 * parent class, so recording the flag does not take the gesture from child views.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.focus.ActivityHolder;
import app.focus.AppUtils;

public class FolderInfoLayout extends RelativeLayout {

    /**
     * Set on ACTION_DOWN and never cleared here; one flag is shared by every instance.
     */
    public static boolean touchDown;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        Log.i("HITTTT", "OFL - True hit with action " + AppUtils.actionName(action));

        if (action == MotionEvent.ACTION_DOWN) {
            Log.i("IIIIII", "OFL - down event on folder info.");
            FolderInfoLayout.touchDown = true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public FolderInfoLayout(Context context) {
        super(context);
        // The held activity is read at construction, so it must be set before the layout is
        // created for it to receive clicks.
        setOnClickListener(ActivityHolder.getInstance().activity);
        setOnLongClickListener(ActivityHolder.getInstance().activity);
    }

}
