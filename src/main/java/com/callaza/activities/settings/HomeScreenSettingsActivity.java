/*
 * Home-screen layout settings: spinners for the number of home screens, columns and rows, plus a
 * switch row for hiding time under apps. onResume rebuilds the spinners from AppConfig. Home
 * screens use a fixed 1–5 list, while columns and rows use a five-value window centred on the
 * device default. Selections are only saved on back, where changed values are written to
 * AppConfig, a HomeScreenSettings is published to LauncherSettings, and a toast is shown.
 */
package com.callaza.activities.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.ui.HomeScreenBackListener;
import app.settings.ui.ToggleSettingsActivity;
import app.info.LauncherSettings;
import app.info.AppInfoViewModel;
import app.info.HomeScreenSettings;
import app.focus.AppConfig;
import app.focus.AppUtils;

import com.callaza.R;

import java.util.Objects;

public class HomeScreenSettingsActivity extends ToggleSettingsActivity {
    public AppInfoViewModel viewModel2;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.home_screen_settings_activity);

        setHeaderText(getString(R.string.header_home_screen));

        // The ViewModelProvider gives the AppInfoViewModel scoped to this activity; it is only
        // checked for null in onBackPressed.
        viewModel2 = new androidx.lifecycle.ViewModelProvider(this).get(AppInfoViewModel.class);

        View backButtonLayout = findViewById(R.id.header);
        ImageButton backButton = backButtonLayout.findViewById(R.id.backButton);
        // The header's back button has its own listener, separate from the system back handled in
        // onBackPressed.
        backButton.setOnClickListener(new HomeScreenBackListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Home Screens
        LinearLayout homeScreensLayout = findViewById(R.id.num_home_screens);
        // numHomeScreens counts from 1 and spinner positions count from 0, so a value of 3 selects
        // index 2, the entry "3".
        setupSettingRow(homeScreensLayout,
                getString(R.string.header_number_home_screens),
                getString(R.string.explanation_number_home_screens),
                R.drawable.ic_home,
                AppConfig.getInstance(this).numHomeScreens-1,
                new String[] { "1", "2", "3", "4", "5" });

        // Columns
        Log.d("HomeScreenSettingsActivity", "Setting column range ");
        LinearLayout columnsLayout = findViewById(R.id.num_columns);
        int currentNumColumns = AppConfig.getInstance(this).numColumns;
        // A result of -1 is replaced by 4, which makes the column window 2 to 6.
        int defaultColumns = app.shared.helpers.AppUtils.getDefaultColumnCount(this);
        if (defaultColumns == -1) {
            defaultColumns = 4;
        }
        setRangeSetting(
                currentNumColumns,
                defaultColumns,
                columnsLayout,
                getString(R.string.header_home_screen_columns),
                getString(R.string.explanation_home_screen_columns),
                R.drawable.ic_grid);

        // Rows
        Log.d("HomeScreenSettingsActivity", "Setting row range ");
        LinearLayout rowsLayout = findViewById(R.id.num_rows);
        int currentNumRows = AppConfig.getInstance(this).numRows;
        // Rows use the same fallback: -1 becomes 4.
        int defaultRows = app.shared.helpers.AppUtils.getDefaultRowCount(this);
        if (defaultRows == -1) {
            defaultRows = 4;
        }
        setRangeSetting(
                currentNumRows,
                defaultRows,
                rowsLayout,
                getString(R.string.header_home_screen_rows),
                getString(R.string.explanation_home_screen_rows),
                R.drawable.ic_grid);

        // Time under apps
        LinearLayout timeUnderAppsSetting = findViewById(R.id.hide_time_setting);
        // This switch row is not read by hasUnsavedChanges and is not part of the save in
        // onBackPressed.
        bindSwitchRow(timeUnderAppsSetting, getString(R.string.header_hide_time_under_apps),
                getString(R.string.explanation_settings_hide_usage_time),R.drawable.ic_time, 10,false);


    }

    /**
     * Builds the strings defaultValue-2 through defaultValue+2 and selects the one equal to value.
     * Example: a default of 4 and a value of 5 give "2","3","4","5","6" with index 3 selected. A
     * value outside the window leaves index 0 selected, so the spinner shows defaultValue-2, and
     * back saves that if it differs.
     */
    public final void setRangeSetting(int value, int defaultValue, LinearLayout rangeSetting, String headerText, String explanationText, int iconId) {
        Log.d("HomeScreenSettingsActivity", "Setting column or row range with current value " + value + " and default value " + defaultValue);
        int start = defaultValue-2;
        int currentValueIndex = 0;
        int curIndex = 0;
        String[] range = new String[5];
        // The loop runs exactly five times to fill the five-slot array; widening the window means
        // changing both.
        for (int i = start; i <= defaultValue+2; i++) {
            range[curIndex] = Integer.toString(i);
            if (i == value) {
                currentValueIndex = curIndex;
            }
            curIndex++;
        }
        setupSettingRow(
                rangeSetting,
                headerText,
                explanationText,
                iconId,
                currentValueIndex,
                range);
    }

    /**
     * Parses each row's selected string back to an int and reports true if any of the three
     * differs from AppConfig. It relies on onResume having set adapters that hold numeric strings.
     */
    public final boolean hasUnsavedChanges() {
        // Home Screens
        LinearLayout homeScreensLayout = findViewById(R.id.num_home_screens);
        Spinner homeScreensSpinner = homeScreensLayout.findViewById(R.id.home_value_spinner);
         // Columns
        LinearLayout columnsLayout = findViewById(R.id.num_columns);
        Spinner columnsSpinner = columnsLayout.findViewById(R.id.home_value_spinner);
        // Rows
        LinearLayout rowsLayout = findViewById(R.id.num_rows);
        Spinner rowsSpinner = rowsLayout.findViewById(R.id.home_value_spinner);
        // Retrieve values
        int numHomeScreensSetting = Integer.parseInt((String) homeScreensSpinner.getSelectedItem());
        int numColumnsSetting = Integer.parseInt((String) columnsSpinner.getSelectedItem());
        int numRowsSetting = Integer.parseInt((String) rowsSpinner.getSelectedItem());
        // Check for changes
        boolean unsavedChanges =
                AppConfig.getInstance(this).numHomeScreens != numHomeScreensSetting
                || AppConfig.getInstance(this).numColumns != numColumnsSetting
                || AppConfig.getInstance(this).numRows != numRowsSetting;
        return unsavedChanges;
    }

    /**
     * defaultvalue is a position within range, not a setting value. The row must contain the four
     * ids looked up here, and the single layout resource serves both the closed spinner and its
     * dropdown.
     */
    public final void setupSettingRow(LinearLayout home_screens, String header, String explanation, int drawable, int defaultvalue, String[] range) {
        ImageView homeSettingIcon = home_screens.findViewById(R.id.home_setting_icon);
        TextView homeInfoTitle = home_screens.findViewById(R.id.home_info_title);
        TextView homeInfoExplanation = home_screens.findViewById(R.id.home_info_explanation);
        Spinner homeInfoSpinner = home_screens.findViewById(R.id.home_value_spinner);
        homeSettingIcon.setImageDrawable(this.getDrawable(drawable));
        homeInfoTitle.setText(header);
        homeInfoExplanation.setText(explanation);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, range);
        homeInfoSpinner.setAdapter(adapter);
        homeInfoSpinner.setSelection(defaultvalue);
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedChanges()) {
            if (hasUnsavedChanges()) {
                // Home Screens
                LinearLayout homeScreensLayout = findViewById(R.id.num_home_screens);
                Spinner homeScreensSpinner = homeScreensLayout.findViewById(R.id.home_value_spinner);
                // Columns
                LinearLayout columnsLayout = findViewById(R.id.num_columns);
                Spinner columnsSpinner = columnsLayout.findViewById(R.id.home_value_spinner);
                // Rows
                LinearLayout rowsLayout = findViewById(R.id.num_rows);
                Spinner rowsSpinner = rowsLayout.findViewById(R.id.home_value_spinner);
                // Retrieve values
                int updatedNumHomeScreens = Integer.parseInt((String) homeScreensSpinner.getSelectedItem());
                int updatedNumColumns = Integer.parseInt((String) columnsSpinner.getSelectedItem());
                int updatedNumRows = Integer.parseInt((String) rowsSpinner.getSelectedItem());
                // Save new data
                if (AppConfig.getInstance(this).numHomeScreens != updatedNumHomeScreens) {
                    AppConfig.getInstance(this).setNumHomeScreens(this, updatedNumHomeScreens, true);
                }
                if (AppConfig.getInstance(this).numColumns != updatedNumColumns) {
                    AppConfig.getInstance(this).setNumColumns(this, updatedNumColumns, true);
                }
                if (AppConfig.getInstance(this).numRows != updatedNumRows) {
                    AppConfig.getInstance(this).setNumRows(this, updatedNumRows, true);
                }
                // Notify viewmodel home screen settings have changed
                HomeScreenSettings newHomeScreenSettings = new HomeScreenSettings(
                        updatedNumHomeScreens,
                        updatedNumColumns,
                        updatedNumRows
                );

                Log.d("HomeScreenSettingsActivity", "Setting new home screen settings: " + newHomeScreenSettings);
                Objects.requireNonNull(viewModel2);
                LauncherSettings.getInstance().getSettings().setValue(newHomeScreenSettings);

                AppUtils.showToast(this, this.getString(R.string.home_screen_settings_saved), Toast.LENGTH_SHORT);
            }
        }
        // The inherited back handling runs in every case, after any save has finished.
        super.onBackPressed();
    }
}
