/*
 * Base for filterable app-list adapters: subclasses supply getView, while count, ids and the
 * filter come from here. allApps holds the full list and visibleApps the one the view shows. The
 * AppSearchFilter made in the constructor replaces visibleApps with its results.
 */
package app.adapters;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import app.info.AppInfo;

import java.util.ArrayList;

/**
 * Base adapter for filterable app lists. Holds two lists: all apps and the
 * currently visible (filtered) subset.
 */
public abstract class AppListAdapter extends BaseAdapter implements Filterable {

    public ArrayList<AppInfo> allApps;
    public ArrayList<AppInfo> visibleApps;
    public Context context;
    public Filter filter;

    public AppListAdapter(Context context, ArrayList<AppInfo> appList) {
        this.context = context;
        this.allApps = appList;
        // Both fields start as the same list object, so the whole list is visible until a filter
        // publishes.
        this.visibleApps = appList;
        this.filter = new AppSearchFilter(this);
    }

    @Override
    public int getCount() {
        return visibleApps.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes whenever filtering reorders rows.
        return position;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
