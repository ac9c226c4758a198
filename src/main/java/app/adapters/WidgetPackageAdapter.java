/*
 * Lists widget providers grouped by app package. The constructor collects each provider package
 * once, sorts them by app label and starts with all of them visible; PackageFilter later replaces
 * filteredPackages. Each row shows the app label as a header above a horizontal RecyclerView.
 * Every getView call builds a new WidgetPreviewAdapter that picks that package's widgets from the
 * full list. That adapter gets the activity's drag layer as its drag controller when an activity
 * is held.
 */
package app.adapters;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.focus.ActivityHolder;
import app.shared.helpers.AppUtils;
import app.widget.WidgetListViews;

import com.callaza.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WidgetPackageAdapter extends ArrayAdapter<AppWidgetProviderInfo>
{
    public Context context;
    public int layoutId;
    /**
     * The full provider list; each row's preview adapter selects its own entries from it by
     * package.
     */
    public List<AppWidgetProviderInfo> widgets;

    // Distinct package names of the widget providers, sorted by app label.
    public ArrayList<String> packageNames = new ArrayList<>();

    public ArrayList<String> filteredPackages; // currently visible packages
    public Filter filter;

    public WidgetPackageAdapter(int layoutId,
        List<AppWidgetProviderInfo> widgets,
        Context context)
    {
        // widgets goes to the superclass, but getCount and getView use filteredPackages, so there
        // is one row per package, not per widget.
        super(context, layoutId, widgets);
        this.widgets = widgets;
        this.context = context;
        this.layoutId = layoutId;

        for (AppWidgetProviderInfo info : widgets)
        {
            String name = info.provider.getPackageName();

            // The contains check keeps one entry per package; for example, three widgets from two
            // packages give two rows.
            if (!packageNames.contains(name))
            {
                packageNames.add(name);
            }
        }
        Collections.sort(packageNames, new AppLabelComparator(context));
        // filteredPackages starts as the same list object as packageNames, until the first filter
        // result replaces it.
        filteredPackages = packageNames;
        filter = new PackageFilter(this);
    }

    @Override
    public int getCount()
    {
        return filteredPackages.size();
    }

    @Override
    public Filter getFilter()
    {
        return filter;
    }

    @Override
    public View getView(int position, View convertView,
        ViewGroup parent)
    {
        View view = convertView;
        WidgetListViews holder;

        if (convertView == null)
        {
            view = LayoutInflater.from(context).
                    inflate(layoutId, parent, false);
            holder = new WidgetListViews();
            holder.list = view.findViewById(R.id.widgets_horizontal_recycler_view);
            holder.header = view.findViewById(R.id.app_name);

            view.setTag(holder);
        }
        else
        {
            holder = (WidgetListViews) view.getTag();
        }

        String appPackageName = filteredPackages.get(position);
        String appName = AppUtils.getAppLabel(context, appPackageName);

        // A fresh preview adapter is built on every bind, including binds of recycled rows.
        WidgetPreviewAdapter adapter = new WidgetPreviewAdapter(
                appPackageName,
                widgets,
                context
        );

        // With no activity held, dragController stays unset on the new adapter.
        if (ActivityHolder.getInstance().activity != null) {
            adapter.dragController = ActivityHolder.getInstance()
                    .activity.dragLayer;
        }
        holder.list.setAdapter(adapter);

        // Each bind also sets a new horizontal, non-reversed layout manager on the row's list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
        );

        holder.list.setLayoutManager(layoutManager);
        holder.header.setText(appName);
        return view;
    }
}
