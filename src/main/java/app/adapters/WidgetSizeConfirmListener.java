/*
 * Handles the continue button of the widget size dialog. It reads the chosen size, stores it on
 * the WidgetInfo shared with the preview item, and rewrites the item's resize button text. If
 * getSelectedSize throws IllegalArgumentException, the dialog is dismissed and an error toast is
 * shown instead.
 */
package app.adapters;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.focus.AppUtils;
import app.dialogs.WidgetSizeDialog;
import app.info.WidgetInfo;

import com.callaza.R;

public class WidgetSizeConfirmListener implements View.OnClickListener
{
    public final WidgetPreviewAdapter adapter;
    public final WidgetInfo info;
    public final WidgetSizeDialog sizeDialog;
    public final WidgetPreviewAdapter.WidgetViewHolder holder;
    public final View view;

    public WidgetSizeConfirmListener(WidgetPreviewAdapter adapter,
        WidgetSizeDialog sizeDialog, WidgetInfo info, View view,
        WidgetPreviewAdapter.WidgetViewHolder holder)
    {
        this.adapter = adapter;
        this.sizeDialog = sizeDialog;
        this.info = info;
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        Log.d("WidgetPreviewPerAppAdap", "Continue button of widget " +
            "size dialog clicked.");
        String label, size;

        try
        {
            int[] result = sizeDialog.getSelectedSize();
            // The result array holds rows at index 0 and columns at index 1; for {2, 4}, spanY
            // becomes 2 and spanX becomes 4.
            info.spanY = result[0];
            info.spanX = result[1];
            Log.d("WidgetPreviewPerAppAdap",
                "New # columns="
                + info.spanX
                + " new # rows=" + info.spanY
            );

            // Show new size on RecyclerView container
            label = adapter.context.getString(R.string.size);
            // Same rows-then-columns format as onBindViewHolder, so the button text stays
            // consistent after a change.
            size = new StringBuilder(label).append(' ')
                    .append(info.spanY).append(" x ").append(info.spanX).toString();
            // The button is found inside the item view given at creation, not inside v, which is
            // the dialog's own button.
            TextView sizeLabelView = view.findViewById(R.id.button_resize);
            sizeLabelView.setText(size);
            // The item view's tag is set to this info object, which now carries the new spans.
            holder.itemView.setTag(info);
        }
        catch (IllegalArgumentException e)
        {
            // Only this failure path dismisses the dialog here.
            sizeDialog.dialog.dismiss();
            AppUtils.showToast(v.getContext(), adapter.context
                .getString(R.string.error_something_went_wrong_try_again),
                Toast.LENGTH_SHORT);
        }
    }
}
