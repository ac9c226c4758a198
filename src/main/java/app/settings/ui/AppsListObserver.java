package app.settings.ui;

import androidx.lifecycle.Observer;

import com.callaza.activities.settings.SelectDistractingAppsActivity;

import app.info.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Observer that replaces the adapter's list with a copy of every non-null
 * apps list it receives.
 */
public class AppsListObserver implements Observer<List<AppInfo>> {

    public final SelectDistractingAppsActivity activity;

    public AppsListObserver(SelectDistractingAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List<AppInfo> value) {
        if (value != null) {
            activity.appAdapter.setAppList(new ArrayList<>(value));
        }
    }
}
