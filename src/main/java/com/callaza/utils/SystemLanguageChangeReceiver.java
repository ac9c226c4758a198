package com.callaza.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.focus.ActivityHolder;
import app.focus.PrefsStorage;
import app.launcher.AppsInfoCacheManager;
import app.launcher.AppsInfoManager;
import app.launcher.AppsManager;

import java.util.ArrayList;

public class SystemLanguageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // A null intent and any other action are ignored.
            if (action != null && action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                Log.d("SystemLanguageChangeReceiver", "System language changed.");

                //If the system language changes, update our apps
                // The package list stays the same, so the last scan is dropped to read the labels again.
                AppsManager.resolveInfos = new ArrayList<>();
                AppsManager.getInstance(context).updateApps(context, true);

                // If an activity is available, store the changes right away,
                // otherwise remember that the language changed.
                if (ActivityHolder.getInstance().activity != null) {
                    Log.d("SystemLanguageChangeReceiver", "Storing changes in local Room DB.");
                    AppsManager.getInstance(ActivityHolder.getInstance().activity).updateViewModel(ActivityHolder.getInstance().activity, false);
                } else {
                    Log.d("SystemLanguageChangeReceiver", "Storing constant, so we can store changes later.");
                    PrefsStorage.putString(context, "language_changed", "True");
                }

                // Copies the current values into a new list, so storing does not work on the live
                // map. An empty list is not stored.
                ArrayList appInfos = new ArrayList<>(AppsInfoManager.getInstance().appInfos.values());
                if(!appInfos.isEmpty()) {
                    AppsInfoCacheManager.getInstance(context).storeAppInfo(appInfos, context);
                }
            }
        }
    }
}
