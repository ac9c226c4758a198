/*
 * Lets the user pick distracting apps from a grid that is fed by AppInfoViewModel and filtered
 * through a search bar. onCreate wires the adapter, the search watcher, the list observer, and the
 * save, cancel and header back listeners, each of which is given this activity or the adapter. On
 * back, the adapter's current selection is written through the view model and used to update
 * notification channels. It is uploaded when logging is on, and a preference counter records how
 * many times the list has been set.
 */
package com.callaza.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import app.adapters.ClearSearchClickListener;
import app.adapters.FocusAppsAdapter;
import app.adapters.SearchTextWatcher;
import app.focus.AppConfig;
import app.focus.PrefsStorage;
import app.info.AppInfo;
import app.info.AppInfoViewModel;
import app.network.AppUsageUploader;
import app.settings.ui.AppsListObserver;
import app.settings.ui.SelectAppsBackListener;
import app.settings.ui.SelectAppsCloseListener;
import app.settings.ui.SelectAppsSaveListener;
import app.settings.ui.SettingsBaseActivity;
import app.shared.helpers.AppUtils;

import com.callaza.R;

import java.util.ArrayList;

/**
 * Screen for picking distracting apps from a searchable grid. The selection is stored when the
 * user leaves with back or save; cancel leaves without storing it.
 */
public class SelectDistractingAppsActivity extends SettingsBaseActivity
{
    public AppInfoViewModel viewModel;
    /**
     * Holds the grid's selection; onBackPressed reads it through buildAppList, so it must be
     * assigned in onCreate before any back press can arrive.
     */
    public FocusAppsAdapter appAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_distracting_apps_activity);
        setHeaderText(getString(R.string.header_select_distracting_apps));
        viewModel = new ViewModelProvider(this).get(AppInfoViewModel.class);
        Button saveButton = (Button) findViewById(R.id.saveButtonSelectDistractingApps);
        Button cancelButton = (Button) findViewById(R.id.cancelButtonSelectDistractingApps);
        GridView gridView = (GridView) findViewById(R.id.gridViewAppSelection);
        EditText searchText = (EditText) findViewById(R.id.search_bar);
        ImageView clearText = (ImageView) findViewById(R.id.clear_text_icon);
        appAdapter = new FocusAppsAdapter(this);
        gridView.setAdapter(appAdapter);
        saveButton.setOnClickListener(new SelectAppsSaveListener(this));
        cancelButton.setOnClickListener(new SelectAppsCloseListener(this));
        // The search box starts empty, so the clear icon starts hidden; the watcher below is given
        // the icon together with the adapter.
        clearText.setVisibility(View.INVISIBLE);
        clearText.setOnClickListener(new ClearSearchClickListener(searchText));
        searchText.addTextChangedListener(new SearchTextWatcher(appAdapter, clearText));
        viewModel = new ViewModelProvider(this).get(AppInfoViewModel.class);
        viewModel.apps.observe(this, new AppsListObserver(this));
        View headerLayout = findViewById(R.id.header);
        ImageButton close = (ImageButton) headerLayout.findViewById(R.id.backButton);
        close.setOnClickListener(new SelectAppsBackListener(this));
    }

    @Override
    public void onBackPressed()
    {
        // Counts how often the selection was stored: the first time writes 1 and each later time
        // adds 1, so the third leave stores 3.
        if(!PrefsStorage.hasValue(this, "distracting_apps_set")) {
            PrefsStorage.putInt(this, "distracting_apps_set", 1);
        }
        else {
            PrefsStorage.putInt(this, "distracting_apps_set", PrefsStorage.getInt(this, "distracting_apps_set") + 1);
        }
        // One list feeds both the stored app data and the notification channel update, so both see
        // the same snapshot of the selection.
        ArrayList<AppInfo> apps = appAdapter.buildAppList();
        viewModel.insertUpdatedAppInfo(apps);
        AppUtils.updateNotificationChannels(apps, this, null);
        app.focus.AppUtils.showToast(getApplicationContext(), getString(R.string.toast_distracting_apps_set), Toast.LENGTH_SHORT);

        // The upload runs only when logging is enabled and a user exists, since that user object
        // is passed to the uploader.
        if(AppConfig.getInstance(this).logAppData && AppConfig.getInstance(this).hasUser()) {
            AppUsageUploader.sendFocusApps(this, AppConfig.getInstance(this).user);
        }
        // Called last so the activity finishes only after the selection has been stored and the
        // toast posted.
        super.onBackPressed();
    }
}
