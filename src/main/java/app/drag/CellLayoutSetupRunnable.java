/*
 * Runnable that derives cell width and height from the grid's measured size and the configured
 * rows and columns. It then performs the one-time setup of the widget picker screen held by the
 * main activity. That setup sets the header title and back button, wires the search bar and its
 * clear button, and attaches an adapter built from the installed widget providers.
 */
package app.drag;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapters.ClearInputClickListener;
import app.adapters.PackageSearchWatcher;
import app.adapters.WidgetPackageAdapter;
import app.focus.ActivityHolder;
import app.focus.AppConfig;
import app.launcher.WidgetHostManager;
import app.listeners.BackClickListener;

import com.callaza.R;
import com.callaza.activities.MainActivity;
import com.callaza.drag_and_drop.CellLayout;

import java.util.Objects;

public final class CellLayoutSetupRunnable implements Runnable {
    @Override
    public final void run() {
        CellLayout cellLayout = this.cellLayout;
        // Fails fast with a NullPointerException when constructed with a null layout.
        Objects.requireNonNull(cellLayout);
        // getHeight and getWidth return 0 before layout, so this must run after the layout pass.
        // Integer division drops remainders: a height of 1603 with 5 rows gives cellHeight 320.
        Log.i("CellLayout", "Setting cell parameters.");

        // Compute cellHeight
        cellLayout.cellHeight = cellLayout.getHeight() / AppConfig.getInstance(cellLayout.getContext()).numRows;

        // Compute cellWidth
        cellLayout.cellWidth = cellLayout.getWidth() / AppConfig.getInstance(cellLayout.getContext()).numColumns;

        {
            // The activity from ActivityHolder must be set, or the next line throws.
            MainActivity activity = ActivityHolder.getInstance().activity;
            ListView widgetListView = activity.selectWidgetsView.findViewById(R.id.widgets_list);
            // A null adapter marks the picker as not yet set up. The guard keeps repeated runs
            // from adding a second text watcher and rebuilding the adapter.
            if (widgetListView.getAdapter() == null) {

                EditText searchBar = activity.selectWidgetsView.findViewById(R.id.search_bar);
                ImageView clearTextButton = activity.selectWidgetsView.findViewById(R.id.clear_text_icon);

                LinearLayout searchBarLayout = activity.selectWidgetsView.findViewById(R.id.search_bar_layout);
                searchBarLayout.setBackground(activity.getDrawable(R.drawable.bg_light_grey_rounded_corners));

                View headerEditFolder = activity.selectWidgetsView.findViewById(R.id.header);
                ((TextView) headerEditFolder.findViewById(R.id.setting_header_text)).setText(R.string.select_widget);

                ImageButton backButton = headerEditFolder.findViewById(R.id.backButton);
                backButton.setOnClickListener(new BackClickListener(activity));

                WidgetPackageAdapter dataAdapter = new WidgetPackageAdapter(R.layout.widget_preview_app, // Resource ID of the item layout
                        WidgetHostManager.getInstance(activity.getApplicationContext()).widgetManager.getInstalledProviders(),
                        activity);

                // The clear button starts hidden before any text is typed.
                clearTextButton.setVisibility(View.INVISIBLE);
                clearTextButton.setOnClickListener(new ClearInputClickListener(searchBar));

                searchBar.addTextChangedListener(new PackageSearchWatcher(dataAdapter, clearTextButton));

                widgetListView.setAdapter(dataAdapter);
            }
        }
    }

    public final CellLayout cellLayout;

    public CellLayoutSetupRunnable(CellLayout cellLayout) {
        this.cellLayout = cellLayout;
    }
}
