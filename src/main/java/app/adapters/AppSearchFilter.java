/*
 * Filters an AppListAdapter's allApps by a search query and publishes the matches as the adapter's
 * visibleApps, then asks the view to redraw. Android's Filter runs performFiltering on a worker
 * thread and publishResults on the UI thread. Matching is case-insensitive; a one-character query
 * matches the start of any word, while a longer one matches anywhere in the label.
 */
package app.adapters;

import android.widget.Filter;

import app.info.AppInfo;

import java.util.ArrayList;

public class AppSearchFilter extends Filter {
    public final AppListAdapter adapter;

    public AppSearchFilter(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    public FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();
        ArrayList arrayList = new ArrayList();
        // A null allApps leaves the result empty.
        if (adapter.allApps != null) {
            if (charSequence.length() == 0) {
                // The new list is empty, so removeAll has no effect; addAll copies every app,
                // keeping allApps' order.
                arrayList.removeAll(adapter.allApps);
                arrayList.addAll(adapter.allApps);
            } else {
                for (AppInfo appInfo : adapter.allApps) {
                    String[] labels = appInfo.label.contains(" ") ? appInfo.label.split(" ") : new String[]{appInfo.label};
                    // One character matches word starts: "m" matches "Google Maps" through "Maps",
                    // but not "Drum".
                    if (charSequence.length() == 1) {
                        for (String str : labels) {
                            if (str.toLowerCase().startsWith(charSequence.toString().toLowerCase())) {
                                arrayList.add(appInfo);
                                break;
                            }
                        }
                    } else {
                        // Longer queries match any substring of the whole label: "ps" matches
                        // "Maps".
                        if (appInfo.label.toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            arrayList.add(appInfo);
                        }
                    }
                }
            }
        }
        filterResults.values = arrayList;
        filterResults.count = arrayList.size();
        return filterResults;
    }

    public void publishResults(CharSequence charSequence, FilterResults filterResults) {
        adapter.visibleApps = (ArrayList) filterResults.values;
        adapter.notifyDataSetChanged();
    }
}
