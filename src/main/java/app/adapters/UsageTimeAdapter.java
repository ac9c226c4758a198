/*
 * Lists apps with the total time each was used, taken from AppUsageRecord entries. The constructor
 * filters and sorts the entries once. getView draws one record per row and shows the time in white
 * for focus apps and in the app colour for others. Tapping a row launches the package stored in
 * that row's holder.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.callaza.R;

import app.focus.TimestampDescComparator;
import app.info.AppInfo;
import app.launcher.AppLauncher;
import app.launcher.AppsInfoManager;
import app.shared.helpers.AppUtils;
import app.unlock.AppUsageRecord;
import app.widget.AppItemViews;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter that shows apps with their usage time. Entries without app info or
 * icon are left out; the rest is sorted with {@link TimestampDescComparator}.
 */
public class UsageTimeAdapter extends BaseAdapter {

    public ArrayList<AppUsageRecord> usageEntries;
    public Context context;

    /**
     * Works on a new list, so the caller's list is neither filtered nor sorted; a null entries
     * list throws.
     */
    public UsageTimeAdapter(Context context, ArrayList<AppUsageRecord> entries) {
        this.context= context;

        AppsInfoManager instance = AppsInfoManager.getInstance();
        ArrayList<AppUsageRecord> validEntries = new ArrayList<>();
        for (AppUsageRecord record : entries) {
            AppInfo appInfo = record.appInfo;
            if (appInfo == null) continue;
            // A record whose package has no icon in AppsInfoManager is dropped, even though its
            // AppInfo exists.
            if (instance.getIcon(appInfo.packageName) == null) continue;
            validEntries.add(record);
        }

        this.usageEntries = validEntries;
        // Sorting happens once here, so later changes to a record do not reorder the rows.
        Collections.sort(usageEntries, new TimestampDescComparator());

    }

    @Override
    public int getCount() {
        return usageEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AppItemViews holder;

        // View holder pattern; this layout also has a usage-time subtitle.
        if (convertView == null) {
            holder = new AppItemViews();
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.app_grid_item, parent, false);
            holder.icon = convertView.findViewById(R.id.appIcon);
            holder.title = convertView.findViewById(R.id.appLabel);
            holder.subtitle = convertView.findViewById(R.id.usageTime);
            convertView.setTag(holder);
        } else {
            holder = (AppItemViews) convertView.getTag();
        }

        AppUsageRecord usageEntry = usageEntries.get(position);

        // The current AppInfo is looked up again from the manager by package, so label and focus
        // flag come from the manager, not the stored record. It can be null if the manager dropped
        // the package after construction.
        AppInfo appInfo = usageEntry.appInfo == null ? null : AppsInfoManager.getInstance().getAppInfo(usageEntry.appInfo.packageName);

        // Unknown package: show a placeholder label only, clearing what a recycled row showed.
        if (appInfo != null) {
            holder.packageName = appInfo.packageName;

            holder.icon.setImageDrawable(AppsInfoManager.getInstance().getIcon(appInfo.packageName));
            holder.title.setText(appInfo.label);
            // totalTime is passed as is to formatDuration for display.
            holder.subtitle.setText(AppUtils.formatDuration(usageEntry.totalTime));
            holder.subtitle.setTextColor(appInfo.focusApp ? this.context.getColor(R.color.white) : this.context.getColor(R.color.Callaza));
        } else {
            holder.packageName = "";
            holder.icon.setImageDrawable(null);
            holder.subtitle.setText("");
            holder.title.setText(context.getString(R.string.unknown));
        }

        // The package is read from the tag at click time; for an unknown row it is the empty
        // string set above.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppItemViews tag = (AppItemViews) view.getTag();
                AppLauncher.getInstance().launchApp(tag.packageName, view.getContext());
            }
        });

        return convertView;
    }


}
