/*
 * Robolectric tests of the home screen's widget flow. Providers are registered with the shadow
 * AppWidgetManager. The picker is opened from a long press on an empty cell, searched, and sized
 * through the size dialog. A widget is dragged from the picker onto the grid, bound or configured
 * through activity results, and moved. Placement is checked both in the widget_info table through
 * widgetRows and on the grid through viewAt, and a last test pins the span arithmetic and the size
 * dialog's options.
 */
package com.callaza.activities;

import static com.callaza.TestSupport.await;
import static com.callaza.TestSupport.cellCentre;
import static com.callaza.TestSupport.centreIn;
import static com.callaza.TestSupport.installApp;
import static com.callaza.TestSupport.longPress;
import static com.callaza.TestSupport.query;
import static com.callaza.TestSupport.settle;
import static com.callaza.TestSupport.signIn;
import static com.callaza.TestSupport.touch;
import static com.callaza.TestSupport.viewAt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callaza.R;
import com.callaza.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.dialogs.WidgetSizeDialog;
import app.info.WidgetInfo;
import app.launcher.WidgetHostManager;
import app.shared.helpers.AppUtils;

import app.launcher.DragAndDropState;
import app.widget.WidgetViewHolder;

/** Job 6: widgets chosen in the picker, placed on the grid, bound and shown. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Set by each test through startHome; the touch helpers read its drag layer and cells, so it
     * must be set before they run.
     */
    private MainActivity home;

    @Before
    public void newProcess() throws Exception {
        TestSupport.resetProcess();
        // The field is static, so a pending widget from an earlier test in the same JVM would
        // otherwise leak into this one.
        MainActivity.pendingWidgetInfo = null;
        signIn(true);
    }

    /** Installs an app with one widget provider of the given minimum size in pixels. */
    private static AppWidgetProviderInfo provider(String packageName, String label, int minWidth, int minHeight, int resizeMode) {
        // The app is installed first so the provider's package exists when the picker groups
        // providers by app.
        installApp(packageName, label);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(packageName, packageName + ".Widget");
        info.minWidth = minWidth;
        info.minHeight = minHeight;
        info.resizeMode = resizeMode;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = packageName;
        info.providerInfo.name = packageName + ".Widget";
        // The picker shows this label, so "Weather" gives the "Weather widget" text asserted
        // later.
        info.providerInfo.nonLocalizedLabel = label + " widget";
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = packageName;
        // Once added to the shadow manager, the provider is listed among the installed providers
        // that the picker reads.
        shadowOf(AppWidgetManager.getInstance(TestSupport.context())).addInstalledProvider(info);
        return info;
    }

    private void openPicker() throws Exception {
        // A long press and lift on the empty cell (0,2) opens the popup menu, and its widgets
        // entry is run directly.
        longPress(home.dragLayer, cellCentre(home, 0, 2));
        touch(home.dragLayer, MotionEvent.ACTION_UP, cellCentre(home, 0, 2));
        assertTrue(DragAndDropState.getInstance().popupMenu.getMenu().performIdentifierAction(R.id.menu_widgets, 0));
        settle();
    }

    private void dropOn(int x, int y) throws Exception {
        // Down, two moves and up at the same cell give a drag its move events before the drop.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            touch(home.dragLayer, action, cellCentre(home, x, y));
        }
        settle();
    }

    /**
     * Holds a widget's preview in the picker past the long-press timeout and, in the same touch,
     * moves it to a cell and lifts, as a finger does; the drag layer fills the activity's root.
     */
    private void dragFromPicker(View item, int x, int y) throws Exception {
        ViewGroup root = home.findViewById(R.id.relative_layout);
        // The long press on the preview starts the drag. The picker must then be hidden, with the
        // rest of the same touch landing on the grid beneath.
        longPress(root, centreIn(root, item.findViewById(R.id.widget_preview_item)));
        assertEquals(View.INVISIBLE, home.selectWidgetsView.getVisibility());
        for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            touch(root, action, cellCentre(home, x, y));
        }
        settle();
    }

    private String widgetRows() {
        // Renders each row as "id cellX,cellY spanXxspanY", for example "[7 0,2 1x1]" for widget 7
        // at column 0, row 2, one cell square.
        return query("SELECT widget_id || ' ' || cellX || ',' || cellY || ' ' || spanX || 'x' || spanY FROM widget_info").toString();
    }

    @Test
    public void thePickerListsProvidersByAppAndAPlacedWidgetIsBoundSavedAndShown() throws Exception {
        // Two providers: a 100 x 50 px one that can resize both ways, and a 60 x 60 px one that
        // cannot resize.
        provider("org.example.weather", "Weather", 100, 50, AppWidgetProviderInfo.RESIZE_BOTH);
        provider("org.example.clock", "Clock", 60, 60, AppWidgetProviderInfo.RESIZE_NONE);
        home = TestSupport.startHome();
        openPicker();
        assertEquals(View.VISIBLE, home.selectWidgetsView.getVisibility());
        ListView list = home.selectWidgetsView.findViewById(R.id.widgets_list);
        // One row per app, with Clock listed before Weather.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Clock", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals("Weather", ((TextView) list.getChildAt(1).findViewById(R.id.app_name)).getText().toString());

        ((EditText) home.selectWidgetsView.findViewById(R.id.search_bar)).setText("wea");
        // Typing "wea" filters the list to the Weather row; the settle after it lets the list lay
        // out its child before getChildAt reads it.
        await(() -> list.getAdapter().getCount() == 1);
        settle();
        View row = list.getChildAt(0);
        assertEquals("Weather", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        View item = ((RecyclerView) row.findViewById(R.id.widgets_horizontal_recycler_view)).getChildAt(0);
        assertEquals("Weather widget", ((TextView) item.findViewById(R.id.widget_label)).getText().toString());
        assertEquals("Size: 1 x 2", ((TextView) item.findViewById(R.id.button_resize)).getText().toString());

        // the size dialog: two rows instead of one
        item.performClick();
        AlertDialog sizeDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((Spinner) sizeDialog.findViewById(R.id.vertical).findViewById(R.id.selectionDropDown)).setSelection(1);
        sizeDialog.findViewById(R.id.continueButton).performClick();
        assertEquals("Size: 2 x 2", ((TextView) item.findViewById(R.id.button_resize)).getText().toString());

        // picked up in the picker, the widget follows the finger to the grid; the system is asked to allow the bind
        dragFromPicker(item, 0, 2);
        // The provider is not pre-allowed here, so placing it starts the system bind request;
        // answering OK with the same id lets the home screen save and show the widget.
        Intent bind = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
        int widgetId = bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        shadowOf(home).receiveResult(bind, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        settle();
        // The widget is saved at column 0, row 2 with the 2 x 2 size chosen in the dialog.
        assertEquals("[" + widgetId + " 0,2 2x2]", widgetRows());
        await(() -> viewAt(0, 2) instanceof WidgetViewHolder);
        WidgetViewHolder shown = (WidgetViewHolder) viewAt(0, 2);
        assertEquals(widgetId, shown.getHostView().getAppWidgetId());

        // a tap on the widget's content, then a second press before the tap's long-press time is
        // over: no drag starts early
        shown.getHostView().setClickable(true);
        // Timing example with a 400 ms timeout: the first tap is at 0, the second press at 200,
        // and the check at 450. By then 450 ms have passed since the first press but only 250
        // since the second, so a timer left from the tap must not start a drag.
        long wait = ViewConfiguration.getLongPressTimeout();
        float[] widget = cellCentre(home, 0, 2);
        touch(home.dragLayer, MotionEvent.ACTION_DOWN, widget);
        touch(home.dragLayer, MotionEvent.ACTION_UP, widget);
        shadowOf(Looper.getMainLooper()).idleFor(wait / 2, TimeUnit.MILLISECONDS);
        touch(home.dragLayer, MotionEvent.ACTION_DOWN, widget);
        shadowOf(Looper.getMainLooper()).idleFor(wait / 2 + 50, TimeUnit.MILLISECONDS);
        // A widget lifted into a drag would no longer be visible in its cell.
        assertEquals(View.VISIBLE, shown.getVisibility());
        touch(home.dragLayer, MotionEvent.ACTION_UP, widget);

        // moved to free cells, it is saved there
        longPress(home.dragLayer, cellCentre(home, 0, 2));
        // The long press picks up the placed widget and the drop puts it on (2,2), which the 2 x 2
        // span fits.
        dropOn(2, 2);
        assertEquals("[" + widgetId + " 2,2 2x2]", widgetRows());
        await(() -> viewAt(2, 2) instanceof WidgetViewHolder && viewAt(0, 2) == null);
    }

    @Test
    public void aWidgetWithASettingsScreenIsCreatedOnItsResultAndACancelledOneIsNot() throws Exception {
        AppWidgetProviderInfo weather = provider("org.example.weather", "Weather", 60, 60, AppWidgetProviderInfo.RESIZE_NONE);
        // A configure component means the widget's settings screen must answer before the widget
        // is created.
        weather.configure = new ComponentName("org.example.weather", "org.example.weather.Settings");
        // Binding is pre-allowed, so no bind request has to be answered in this test.
        shadowOf(AppWidgetManager.getInstance(TestSupport.context())).setAllowedToBindAppWidgets(true);
        home = TestSupport.startHome();
        // The host's shadow lets the test choose the id allocated for the next widget.
        ShadowAppWidgetHost host = shadowOf(WidgetHostManager.getInstance(home).widgetHost);

        host.setAppWidgetIdToAllocate(7);
        openPicker();
        ListView list = home.selectWidgetsView.findViewById(R.id.widgets_list);
        dragFromPicker(((RecyclerView) list.getChildAt(0).findViewById(R.id.widgets_horizontal_recycler_view)).getChildAt(0), 0, 2);
        // the widget's settings screen answers with request code 1
        home.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));
        settle();
        // 60 x 60 px fits a single cell, so the span is 1 x 1.
        assertEquals("[7 0,2 1x1]", widgetRows());
        await(() -> viewAt(0, 2) instanceof WidgetViewHolder);

        host.setAppWidgetIdToAllocate(8);
        openPicker();
        dragFromPicker(((RecyclerView) list.getChildAt(0).findViewById(R.id.widgets_horizontal_recycler_view)).getChildAt(0), 0, 3);
        // A cancelled settings screen for id 8 must leave only widget 7 saved and row 3 of column
        // 0 empty.
        home.onActivityResult(1, Activity.RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 8));
        settle();
        assertEquals("[7 0,2 1x1]", widgetRows());
        assertNull(viewAt(0, 3));
    }

    @Test
    public void spansFollowTheMinimumSizeAndTheDialogOffersMoreOnlyOnResizableSides() throws Exception {
        // Can be widened but not made taller.
        AppWidgetProviderInfo wide = provider("org.example.weather", "Weather", 100, 50, AppWidgetProviderInfo.RESIZE_HORIZONTAL);
        home = TestSupport.startHome();
        // cells of 80 x 95 px on a 4 x 4 grid
        assertEquals(1, AppUtils.computeMinSpan(80, 4, 80));
        assertEquals(2, AppUtils.computeMinSpan(81, 4, 80));
        assertEquals(4, AppUtils.computeMinSpan(1000, 4, 80));
        // before the cells are measured
        assertEquals(1, AppUtils.computeMinSpan(1000, 4, -1));

        WidgetSizeDialog dialog = new WidgetSizeDialog(home, new WidgetInfo(2, 1, wide));
        // The horizontal option list runs from the current span up to the grid's 4, while the
        // vertical one offers only 1 because the provider cannot grow that way.
        assertEquals("[2, 3, 4]", options(dialog.layout.findViewById(R.id.horizontal)));
        assertEquals("[1]", options(dialog.layout.findViewById(R.id.vertical)));
        assertArrayEquals(new int[] {1, 2}, dialog.getSelectedSize());
    }

    private static String options(View row) {
        // Collects the spinner's items in adapter order, for example "[2, 3, 4]".
        SpinnerAdapter adapter = ((Spinner) row.findViewById(R.id.selectionDropDown)).getAdapter();
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            values.add(adapter.getItem(i));
        }
        return values.toString();
    }
}
