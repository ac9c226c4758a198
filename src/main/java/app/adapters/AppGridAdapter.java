/*
 * Backs an app grid: the constructor can sort the given list in place, then refreshApps derives
 * visibleApps from allApps, and getCount, getItem and getView all read visibleApps.
 * UsageSearchFilter is created last and returned by getFilter. The static updateContainerHeight
 * collapses or restores the container view, and AppSearchWatcher calls it while a search is typed.
 * Each grid cell keeps an AppItemViews holder in its tag for reuse. Usage time is shown under the
 * label unless the config setting or the hideTime flag hides it.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import app.focus.AppConfig;
import app.focus.NameComparator;
import app.focus.Placeholder;
import app.info.AppInfo;
import app.launcher.AppsInfoManager;
import app.launcher.LockStateChecker;
import app.shared.helpers.AppUtils;
import app.util.StringBuilderFactory;
import app.widget.AppItemViews;

import com.callaza.R;

import java.util.ArrayList;
import java.util.Collections;

public class AppGridAdapter extends ArrayAdapter implements Filterable
{
    public final LayoutInflater inflater;
    public ArrayList<AppInfo> visibleApps; // what are drawn in grid
    public final boolean hideTime;
    public final boolean showMostUsed;

    public Filter filter;
    /**
     * Assigned from outside and null until then; updateContainerHeight ignores calls while it is
     * null.
     */
    public LinearLayout container;
    public final ArrayList<AppInfo> allApps; // unfiltered list of all apps

    public AppGridAdapter(Context context, ArrayList<AppInfo> apps,
        boolean hideTime, boolean sortApps, boolean showMostUsed)
    {
        // Resource id 0 is passed because getView inflates its own layouts.
        super(context, 0, apps);
        this.hideTime = hideTime;
        this.showMostUsed = showMostUsed;
        inflater = LayoutInflater.from(context);
        // allApps is the same list object as apps, so the sort below also reorders the caller's
        // list.
        allApps = apps;

        if (sortApps)
        {
            // The sort holds the lock on Placeholder.class while it runs.
            synchronized (Placeholder.class) {
                Collections.sort(apps, new NameComparator());
            }
        }

        // Without this call visibleApps stays null and getCount would throw, so it must run before
        // the adapter is used.
        refreshApps(LockStateChecker.isBlockingEnabled());
        filter = new UsageSearchFilter(this);
    }

    /**
     * @param collapse if true, the container's height is set to 0, else to
     * WRAP_CONTENT.
     */
    public static void updateContainerHeight(AppGridAdapter adapter,
        boolean collapse)
    {
        // if we are called before this is initialized, ignore change
        if (adapter.container != null)
        {
            // A height of 0 collapses the container, and WRAP_CONTENT lets it size to its children
            // again.
            int height = collapse ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;

            // Only change the layout when the measured height shows the
            // container is not already in the wanted state.
            int heightPx = adapter.container.getHeight();

            // Example: collapsing a container measured at 300 px sets height 0, but collapsing one
            // already at 0 does nothing. A container that has not been laid out yet also measures
            // 0, so it counts as collapsed.
            if ((collapse && heightPx != 0) || !collapse && heightPx == 0)
            {
                // New LinearLayout params replace the old ones, so the width is reset to
                // MATCH_PARENT each time.
                adapter.container.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height
                ));
            }
        }
    }

    /**
     * With focusOnly, only apps passing AppUtils.filterAppsWithIcons are kept; otherwise
     * visibleApps is allApps itself. showMostUsed then keeps the first four in current order: 10
     * apps give 4, 3 apps give all 3.
     */
    public void refreshApps(boolean focusOnly)
    {
        // In the false branch nothing is copied: visibleApps and allApps are the same list.
        visibleApps = focusOnly
            ? AppUtils.filterAppsWithIcons(allApps)
            : allApps;

        if (showMostUsed)
        {
            Log.i("HHHHHHHH", StringBuilderFactory.create("Showing most used apps, filtering with size ")
                    .append(visibleApps.size()).toString());
            ArrayList<AppInfo> mostUsedApps;
            // With fewer than four apps the loop below would index past the end, so the list is
            // used as it is.
            if (visibleApps.size() < 4)
            {
                mostUsedApps = visibleApps;
            }
            else
            {
                final ArrayList<AppInfo> apps = visibleApps;
                mostUsedApps = new ArrayList<AppInfo>();

                // Keep only the first four apps
                for (int i = 0; i<4; i++)
                {
                    Log.i("HHHHHHHH", StringBuilderFactory.create("ADDING ")
                            .append(apps.get(i).label)
                            .toString());
                    mostUsedApps.add(apps.get(i));
                }
            }
            visibleApps = mostUsedApps;
        }
        // Redraws the grid from the new visibleApps; the constructor also triggers this.
        notifyDataSetChanged();
    }

    public final boolean isHideTimeEnabled()
    {
        // Read on every call, so a config change takes effect without rebuilding the adapter;
        // either source being true hides the time.
        return AppConfig.getInstance(getContext()).hideTimeUnderApps || hideTime;
    }

    @Override
    public int getCount() {
        return visibleApps.size();
    }

    @Override
    public Filter getFilter()
    {
        return filter;
    }

    @Override
    public Object getItem(int position)
    {
        return visibleApps.get(position);
    }

    @Override
    public View getView(int position, View convertView,
            ViewGroup parent) {
        // position indexes visibleApps, not allApps, so it follows both filtering and the four-app
        // cut.
        final AppInfo appInfo = visibleApps.get(position);
        final AppItemViews holder;
        View view = convertView;

        if (view == null) // avoid re-inflating, it's expensive
        {
            holder = new AppItemViews();
            // The layout is picked only when a view is inflated; a recycled view keeps the layout
            // it was made with.
            final int res = isHideTimeEnabled()
                    ? R.layout.app_grid_item_hide_time
                    : R.layout.app_grid_item;
            view = inflater.inflate(res, parent, false);
            holder.icon = view.findViewById(R.id.appIcon);
            holder.title = view.findViewById(R.id.appLabel);
            holder.subtitle = view.findViewById(R.id.usageTime);

            view.setTag(holder); // store ViewHolder for recycling
        }
        else {
            holder = (AppItemViews) convertView.getTag();
        }

        // A null entry still gets a cell, with no icon, an empty title and the package name string
        // "null".
        holder.packageName = appInfo == null ? "null" : appInfo.packageName;
        holder.icon.setImageDrawable(appInfo == null ? null
                : AppsInfoManager.getInstance().getIcon(appInfo.packageName));

        holder.title.setText(appInfo == null ? "" : appInfo.label);
        holder.appInfo = appInfo;

        // Usage time and its color are written only when time is shown and the entry is not null.
        if (!isHideTimeEnabled() && appInfo != null)
        {
            holder.subtitle.setText(AppUtils.formatDuration(
                    AppsInfoManager.getInstance().getUsageTime(appInfo.packageName)));

            // Focus apps get white text; others get the other color resource.
            int color = AppsInfoManager.getInstance().isFocusApp(appInfo.packageName)
                    ? getContext().getColor(R.color.white)
                    : getContext().getColor(R.color.Callaza);
            holder.subtitle.setTextColor(color);
        }

        return view;
    }
}
