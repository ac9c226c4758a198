/*
 * Shows one app package's widgets as a horizontal list of previews. The constructor copies the
 * matching providers out of the full list. onBindViewHolder loads each preview image, falling back
 * to the app icon, works out the minimum grid size in rows and columns, and stores it in a new
 * WidgetInfo tagged on the views. Clicking the item or its resize button opens a size dialog whose
 * confirm listener writes the chosen size back. A long click hands the WidgetInfo to
 * dragController, which the owner sets after construction.
 */
package app.adapters;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.shared.helpers.AppUtils;
import app.util.StringBuilderFactory;
import app.dialogs.WidgetSizeDialog;
import app.drag.listeners.DragCallbacks;
import app.drag.listeners.ViewStateListener;
import app.focus.AppConfig;
import app.info.WidgetInfo;
import app.launcher.AppsInfoManager;

import com.callaza.R;
import com.callaza.drag_and_drop.CellLayout;

import java.util.ArrayList;
import java.util.List;

public class WidgetPreviewAdapter extends
        RecyclerView.Adapter<WidgetPreviewAdapter.WidgetViewHolder>
        implements ViewStateListener
{
    public String packageName;
    public Context context;
    /**
     * Starts empty and only receives providers whose package equals packageName.
     */
    public List<AppWidgetProviderInfo> widgets = new ArrayList<AppWidgetProviderInfo>();
    /**
     * Assigned from outside after construction and used only by the long-click drag listener.
     */
    public DragCallbacks dragController;

    public WidgetPreviewAdapter(String packageName,
        List<AppWidgetProviderInfo> widgets,
        Context context)
    {
        this.packageName = packageName;
        this.context = context;

        // Create a list of widgets for 'packageName', from the provided 'widgets'.
        for (AppWidgetProviderInfo info: widgets)
        {
            String pn = info.provider.getPackageName();

            // Example: with providers from packages A, A and B and packageName A, this adapter
            // holds two widgets.
            if (pn.equals(packageName))
            {
                Log.d("WidgetPreviewPerAppAdap", new StringBuilder
                        ("Adding info for package ").append(packageName)
                        .toString());
                this.widgets.add(info);
            }
        }
    }

    public static void showSizeDialog(WidgetPreviewAdapter adapter,
        View view, WidgetViewHolder holder)
    {
        Log.d("WidgetPreviewPerAppAdap", "Widget item view clicked.");
        // The WidgetInfo comes from the tag of the given view, so onBindViewHolder must tag the
        // item view before any click can reach here.
        WidgetInfo info = (WidgetInfo) view.getTag();
        WidgetSizeDialog sizeDialog = new WidgetSizeDialog(view.getContext(), info);
        // Cancel only dismisses the dialog. Continue applies the chosen size to this same
        // WidgetInfo and updates the resize button text inside the given view.
        sizeDialog.cancelButton.setOnClickListener(new DismissDialogListener(sizeDialog));
        sizeDialog.continueButton.setOnClickListener(new WidgetSizeConfirmListener(adapter,
            sizeDialog, info, view, holder));
    }

    @Override
    public int getItemCount()
    {
        Log.d("WidgetPreviewPerAppAdap", StringBuilderFactory.create("Returning count=")
                .append(widgets.size()).append(" for package ")
                .append(packageName).toString());
        return widgets.size();
    }

    @Override
    public void onBindViewHolder(WidgetViewHolder holder, int position)
    {
        // Load the widget's preview image
        AppWidgetProviderInfo widgetProviderInfo = widgets.get(position);
        // Density 0 loads the preview at the density of the given context.
        Drawable widgetImage = widgetProviderInfo.loadPreviewImage(
                context.getApplicationContext(), 0);

        if (widgetImage == null) { // fall back to the app icon
            widgetImage = AppsInfoManager.getInstance().getIcon(widgetProviderInfo.provider.getPackageName());
        }
        // Column count comes from the provider's minimum width, the configured number of columns
        // and the cell width; the row count below does the same with height.
        int numColumns = AppUtils.computeMinSpan(widgetProviderInfo.minWidth,
                AppConfig.getInstance(context).numColumns, CellLayout.cellWidth);
        int numRows = AppUtils.computeMinSpan(widgetProviderInfo.minHeight,
                AppConfig.getInstance(context).numRows, CellLayout.cellHeight);

        // Show widget min size on RecyclerView widget item container.
        String label = context.getString(R.string.size);
        // The text reads rows, then columns: the label, a space, then "2 x 4" for 2 rows and 4
        // columns.
        String size = new StringBuilder(label).append(' ')
                .append(numRows).append(" x ").append(numColumns).toString();

        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        String widgetLabel = widgetProviderInfo.loadLabel(packageManager);

        Log.d("WidgetPreviewPerAppAdap",
                new StringBuilder("Widget label ").append(widgetLabel)
                .append(" has min size: ").append(size)
                .toString()
        );

        // Set text on views
        holder.preview.setImageDrawable(widgetImage);
        holder.resizeButton.setText(size);
        holder.label.setText(widgetLabel);

        // The constructor takes columns first while the label shows rows first; keep this order
        // when changing either.
        WidgetInfo info = new WidgetInfo(numColumns, numRows, widgetProviderInfo);

        // The click listeners read the widget info from the view's tag,
        // so the tags are set before the listeners.
        holder.itemView.setTag(info);
        // The preview image carries the same WidgetInfo object as the item view.
        holder.preview.setTag(info);
        // Listeners are made fresh on each bind, so a recycled holder gets ones tied to its
        // current widget.
        holder.itemView.setOnClickListener(new WidgetPreviewClickListener(
                this, holder));

        // The resize button also opens the size dialog
        holder.resizeButton.setOnClickListener(new WidgetLabelClickListener(
                this, holder));

        // Long click starts dragging the widget
        holder.itemView.setOnLongClickListener(new WidgetLongClickListener(
                this, holder, info));
    }

    @Override
    public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_preview_item, parent, false);
        return new WidgetViewHolder(v);
    }

    @Override
    public void onDropCompleted(View target, boolean success)
    {
        // Nothing to do for widget previews.
    }

    public static class WidgetViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * This field hides the ViewHolder's own itemView field and holds the same view.
         */
        public View itemView;
        public ImageView preview;
        public Button resizeButton;
        public TextView label;

        public WidgetViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            // Child views are looked up once per holder, not on every bind.
            preview = itemView.findViewById(R.id.widget_preview_item);
            resizeButton = itemView.findViewById(R.id.button_resize);
            label = itemView.findViewById(R.id.widget_label);
        }
    }
}
