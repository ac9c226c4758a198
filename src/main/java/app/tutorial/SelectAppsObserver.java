/*
 * Once the tutorial_general preference exists, the delivered list is shown as is. Otherwise each
 * app is marked as a focus app unless its package name contains one of the social keywords, and
 * the marked list goes to the adapter.
 */
package app.tutorial;

import app.focus.PrefsStorage;
import app.info.AppInfo;
import app.shared.helpers.AppUtils;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fills the distracting-apps grid from the app list. A null list is ignored. Every list is ignored
 * while paused is set.
 */
public class SelectAppsObserver implements Observer<Object> {
public final SelectDistractingAppsTutorialFragment fragment;

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        List<AppInfo> list = (List) obj;
        if (list != null) {
            if (!this.fragment.paused) {
                // With the key present, the focusApp flags are kept exactly as delivered.
                if (PrefsStorage.hasValue(this.fragment.requireActivity(), "tutorial_general")) {
                    // A new ArrayList is passed so the adapter gets its own list object.
                    this.fragment.adapter.setAppList(new ArrayList(list));
                    return;
                }
                ArrayList arrayList = new ArrayList();
                ArrayList<String> socialKeywords = AppUtils.getSocialKeywords();
                for (AppInfo appInfo : list) {
                    String packageName = appInfo.packageName;
                    // Starts as true; the first keyword match clears it and stops the scan.
                    boolean focusApp = true;
                    Iterator<String> it = socialKeywords.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (packageName.toLowerCase().contains(it.next().toLowerCase())) {
                            focusApp = false;
                            break;
                        }
                    }
                    // The flag is set on the delivered AppInfo object itself.
                    appInfo.focusApp = focusApp;
                    arrayList.add(appInfo);
                }
                this.fragment.adapter.setAppList(arrayList);
            }
        }
    }

    public SelectAppsObserver(SelectDistractingAppsTutorialFragment selectDistractingAppsTutorialFragment) {
        this.fragment = selectDistractingAppsTutorialFragment;
    }
}
