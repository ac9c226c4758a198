/*
 * Opens the widget size dialog when a preview's resize button is clicked, passing holder.itemView
 * so the dialog reads its WidgetInfo from that view's tag.
 */
package app.adapters;

import android.view.View;

public class WidgetLabelClickListener implements View.OnClickListener
{
    public final WidgetPreviewAdapter adapter;
    public final WidgetPreviewAdapter.WidgetViewHolder holder;

    public WidgetLabelClickListener(WidgetPreviewAdapter adapter,
        WidgetPreviewAdapter.WidgetViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        WidgetPreviewAdapter.showSizeDialog(adapter, holder.itemView, holder);
    }
}
