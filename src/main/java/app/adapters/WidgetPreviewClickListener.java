/*
 * Opens the size dialog when a widget preview item is clicked. The clicked view is passed along so
 * its tag supplies the WidgetInfo and its resize button shows the new size.
 */
package app.adapters;

import android.view.View;

public class WidgetPreviewClickListener implements View.OnClickListener
{
    public final WidgetPreviewAdapter adapter;
    public final WidgetPreviewAdapter.WidgetViewHolder holder;

    public WidgetPreviewClickListener(WidgetPreviewAdapter adapter,
        WidgetPreviewAdapter.WidgetViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        WidgetPreviewAdapter.showSizeDialog(adapter, v, holder);
    }
}
