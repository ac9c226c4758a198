/*
 * Filters a WidgetPackageAdapter's package list by app label. performFiltering builds a new list
 * from adapter.packageNames, and publishResults swaps it into adapter.filteredPackages and
 * redraws. Empty text keeps every package. A single character matches the start of any
 * space-separated word of the label, and longer text matches anywhere in the label. Case is
 * ignored throughout.
 */
package app.adapters;

import android.widget.Filter;

import app.shared.helpers.AppUtils;

import java.util.ArrayList;

public class PackageFilter extends Filter
{
    public final WidgetPackageAdapter adapter;

    public PackageFilter(WidgetPackageAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence s)
    {
        FilterResults results = new FilterResults();
        ArrayList<String> filteredApps = new ArrayList<>();

        // If packageNames is null, the result is an empty list and the adapter shows no rows.
        if (adapter.packageNames != null)
        {
            if (s.length() == 0)
            {
                filteredApps.removeAll(adapter.packageNames);
                filteredApps.addAll(adapter.packageNames);
            }
            else
            {
                for (String packageName : adapter.packageNames)
                {
                    String name = AppUtils.getAppLabel(adapter.getContext(), packageName);
                    String[] lparts = name.contains(" ")
                            ? name.split(" ")
                            : new String[] { name };

                    // Filter search for single letters by word start
                    if (s.length() == 1)
                    {
                        // Example: for the label "Clock Widget", "w" matches because the second
                        // word starts with it, "l" does not match, and "lo" would match through
                        // the contains branch below.
                        for (String p : lparts)
                            if (p.toLowerCase().startsWith(
                                    s.toString().toLowerCase()))
                            {
                                filteredApps.add(packageName);
                                // break stops at the first matching word, so a package is added at
                                // most once.
                                break;
                            }
                    }
                    else if (name.toLowerCase().contains(
                            s.toString().toLowerCase()))
                    {
                        filteredApps.add(packageName);
                    }
                }
            }
        }
        results.values = filteredApps;
        results.count = filteredApps.size();
        return results;
    }

    @Override
    public void publishResults(CharSequence s, FilterResults r)
    {
        // filteredPackages is what getCount and getView read, so this replaces the visible rows.
        adapter.filteredPackages = (ArrayList<String>) r.values;
        adapter.notifyDataSetChanged();
    }
}
