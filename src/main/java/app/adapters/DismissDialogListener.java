package app.adapters;

import android.view.View;

import app.dialogs.WidgetSizeDialog;

/**
 * OnClickListener that dismisses the dialog held by the supplied
 * {@link WidgetSizeDialog}.
 */
public final class DismissDialogListener implements View.OnClickListener {

    public final WidgetSizeDialog dialog;

    public DismissDialogListener(WidgetSizeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // WidgetSizeDialog's dialog field must be set before this view can be clicked.
        dialog.dialog.dismiss();
    }
}
