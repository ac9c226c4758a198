/*
 * Same search as AppSearchFilter, but for an AppGridAdapter: one character matches word starts,
 * longer text matches anywhere in the label, ignoring case. The difference is the empty query. It
 * does not copy allApps; it asks the adapter to refresh its apps for the current blocking state,
 * then publishes a copy of whatever visibleApps holds after that call.
 */
package app.adapters;

import android.widget.Filter;

import app.info.AppInfo;
import app.launcher.LockStateChecker;

import java.util.ArrayList;

public class UsageSearchFilter extends Filter {
    public final AppGridAdapter adapter;

    public UsageSearchFilter(AppGridAdapter adapter) {
        this.adapter = adapter;
    }

    public FilterResults performFiltering(CharSequence charSequence) {
        FilterResults filterResults = new FilterResults();
        ArrayList arrayList = new ArrayList();
        if (adapter.allApps != null) {
            if (charSequence.length() == 0) {
                // The list is new and already empty, so clear has no effect.
                arrayList.clear();
                // This call runs on the filter's worker thread, not the UI thread.
                adapter.refreshApps(LockStateChecker.isBlockingEnabled());
                arrayList.addAll(adapter.visibleApps);
            } else {
                for (AppInfo appInfo : adapter.allApps) {
                    String[] labels = appInfo.label.contains(" ") ? appInfo.label.split(" ") : new String[]{appInfo.label};
                    // For example, "c" matches "Phone Call" through "Call"; "al" would match it as
                    // a substring of the label.
                    if (charSequence.length() == 1) {
                        for (String str : labels) {
                            if (str.toLowerCase().startsWith(charSequence.toString().toLowerCase())) {
                                arrayList.add(appInfo);
                                break;
                            }
                        }
                    } else {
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

    /**
     * The refreshed or filtered list replaces visibleApps, and the grid redraws.
     */
    public void publishResults(CharSequence charSequence, FilterResults filterResults) {
        adapter.visibleApps = (ArrayList) filterResults.values;
        adapter.notifyDataSetChanged();
    }
}
