/*
 * Starts dragging a widget out of the picker on long click. It hides the widget picker, sets
 * HomeFragment.draggingWidget, and hands the preview image and WidgetInfo to the adapter's drag
 * controller. If the holder has no preview view, it shows an error toast and redraws the adapter
 * instead.
 */
package app.adapters;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.focus.ActivityHolder;
import app.focus.AppUtils;
import app.home.HomeFragment;
import app.info.WidgetInfo;

import com.callaza.R;
import com.callaza.drag_and_drop.DragLayer;

public class WidgetLongClickListener implements View.OnLongClickListener
{
    public final WidgetPreviewAdapter adapter;
    public final WidgetPreviewAdapter.WidgetViewHolder holder;
    public final WidgetInfo info;

    public WidgetLongClickListener(WidgetPreviewAdapter adapter,
        WidgetPreviewAdapter.WidgetViewHolder holder, WidgetInfo info)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.info = info;
    }

    @Override
    public boolean onLongClick(View view)
    {
        ImageView dragView = holder.preview; // this is the view that will be dragged while dragging
        // The id is set to -1 on the same WidgetInfo object that is passed to startDrag below.
        info.widgetId = -1;

        // Close the widget picker while the widget is picked up.
        if (ActivityHolder.getInstance().activity != null) {
            // The picker is hidden only when an activity is held; otherwise this step is skipped.
            ActivityHolder.getInstance().activity.setSelectWidgetsVisible(false);
        }

        if (dragView != null)
        {
            Log.d("TEST-WIDGET-DRAG", "SETTING DRAGGING WIDGET TO TRUE");
            HomeFragment.draggingWidget = true;
            ((DragLayer) adapter.dragController).startDrag(dragView, null, info, 1);
        }
        else // no preview view to drag
        {
            // The toast text comes from the adapter's context, while the toast itself uses the
            // clicked view's context.
            AppUtils.showToast(view.getContext(), adapter.context
                .getString(R.string.error_something_went_wrong_try_again),
                Toast.LENGTH_SHORT);
            adapter.notifyDataSetChanged();
        }
        // Returning false reports the long click as not consumed.
        return false;
    }
}
