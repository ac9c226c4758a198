/*
 * Builds and immediately shows a dialog for choosing a widget's size in grid cells, with one
 * spinner per axis. The constructor derives each axis's allowed range from the provider's minimum
 * size, the grid's rows and columns and the resize mode. setupSizeSpinner then fills each spinner
 * and preselects the widget's current span. getSelectedSize reads both choices back and closes the
 * dialog; the two buttons are only looked up here, with no listeners attached.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.focus.AppConfig;
import app.info.WidgetInfo;
import app.shared.helpers.AppUtils;

import com.callaza.R;
import com.callaza.drag_and_drop.CellLayout;

public class WidgetSizeDialog extends AlertDialog {

    /**
     * The visible window is this builder-created dialog, not this AlertDialog instance, so
     * dismissing goes through this field.
     */
    public AlertDialog dialog;
    public View layout;
    public Button cancelButton;
    public Button continueButton;

    public WidgetSizeDialog(Context context, WidgetInfo widgetInfo) {
        super(context);

        AppWidgetProviderInfo providerInfo = widgetInfo.getProviderInfo();

        // Without provider info a minimum of 1 is used. The spans also rely on the static
        // CellLayout cell sizes that CellLayoutSetupRunnable computes from the measured grid.
        int minWidth = providerInfo == null ? 1 : providerInfo.minWidth;
        int minHeight = providerInfo == null ? 1 : providerInfo.minHeight;
        int minSpanX = AppUtils.computeMinSpan(minWidth, AppConfig.getInstance(getContext()).numColumns, CellLayout.cellWidth); // Minimum horizontal span
        int minSpanY = AppUtils.computeMinSpan(minHeight, AppConfig.getInstance(getContext()).numRows, CellLayout.cellHeight); // Minimum vertical span

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AboutDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(context);
        layout = inflater.inflate(R.layout.widget_size_dialog, null);

        TextView title = layout.findViewById(R.id.dialog_title);
        // Rows come first: with 5 rows and 4 columns, "5 x 4" appears between the two resource
        // strings.
        title.setText(context.getString(R.string.select_size_widget) + " " + AppConfig.getInstance(getContext()).numRows + " x " + AppConfig.getInstance(getContext()).numColumns + " " + context.getString(R.string.grid));

        // Get resize mode
        int resizeMode = providerInfo == null ? 0 : providerInfo.resizeMode;

        // Adjust highest values for horizontal and vertical spans based on resize mode
        int maxSpanX = (resizeMode == AppWidgetProviderInfo.RESIZE_HORIZONTAL || resizeMode == AppWidgetProviderInfo.RESIZE_BOTH) ? AppConfig.getInstance(getContext()).numColumns : minSpanX;
        // Modes are compared by equality, so only these exact values widen a range. Example: 4
        // columns, minSpanX 2 and RESIZE_BOTH allow 2 to 4; mode 0, which is also used without
        // provider info, fixes both axes at their minimum.
        int maxSpanY = (resizeMode == AppWidgetProviderInfo.RESIZE_VERTICAL || resizeMode == AppWidgetProviderInfo.RESIZE_BOTH) ? AppConfig.getInstance(getContext()).numRows : minSpanY;

        // Setup horizontal size spinner
        View horizontal = layout.findViewById(R.id.horizontal);
        setupSizeSpinner(horizontal, "Horizontal size:", minSpanX, maxSpanX, widgetInfo.spanX);

        // Setup vertical size spinner
        View vertical = layout.findViewById(R.id.vertical);
        setupSizeSpinner(vertical, "Vertical size:", minSpanY, maxSpanY, widgetInfo.spanY);

        alertDialogBuilder.setView(layout);

        // Initialize buttons
        cancelButton = layout.findViewById(R.id.cancelButtonWidgetSize);
        continueButton = layout.findViewById(R.id.continueButton);

        // Create and show the dialog
        dialog = alertDialogBuilder.create();

        dialog.show();
    }

    /**
     * Returns {vertical, horizontal}, with the vertical span at index 0, parsed from the selected
     * spinner strings. Both spinners share the id selectionDropDown, so each is found inside its
     * own row view.
     */
    public int[] getSelectedSize() {
        if (layout == null) {
            throw new IllegalArgumentException("The view was null.");
        }
        Spinner verticalView = layout.findViewById(R.id.vertical).findViewById(R.id.selectionDropDown);
        Spinner horizontalView = layout.findViewById(R.id.horizontal).findViewById(R.id.selectionDropDown);

        int[] size = new int[2];

        size[0] = Integer.parseInt(verticalView.getSelectedItem().toString());
        size[1] = Integer.parseInt(horizontalView.getSelectedItem().toString());

        dialog.dismiss();

        return size;
    }

    public final void setupSizeSpinner(View view, String spinnerTitle, int minSpan, int maxSpan, int currentSpan) {
        TextView spinnerTitleText = view.findViewById(R.id.title);
        Spinner spinner = view.findViewById(R.id.selectionDropDown);

        spinnerTitleText.setText(spinnerTitle);

        // Needs maxSpan >= minSpan, because a negative count makes the array allocation throw.
        // Example: min 2, max 4 and current 3 give "2","3","4" with index 1 selected; a current
        // span outside the range selects index 0, the smallest option.
        int numOptions = maxSpan - minSpan + 1;
        String[] stringValues = new String[numOptions];
        int currentSpanIndex = 0;

        for (int i = 0; i < numOptions; ++i) {
            int value = i + minSpan;
            if (value == currentSpan) {
                currentSpanIndex = i;
            }
            stringValues[i] = String.valueOf(value);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_dropdown_item, stringValues);
        spinner.setAdapter(adapter);
        spinner.setSelection(currentSpanIndex);
    }
}
