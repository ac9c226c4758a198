/*
 * Shows the usage-data consent prompt with two checkboxes; the continue listener reads both,
 * stores them and dismisses the built dialog through the dialog field.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.callaza.R;

public class ImproveCallazaDialog extends AlertDialog {

    public AlertDialog dialog;

    public ImproveCallazaDialog(Context activity) {
        super(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AboutDialogTheme);
        View myDialogLayout = getLayoutInflater().inflate(R.layout.improve_callaza_dialog, null);

        Button continueButton = myDialogLayout.findViewById(R.id.btnContinue);

        CheckBox callazaUsage = myDialogLayout.findViewById(R.id.cb_callazaUsage);
        CheckBox appUsage = myDialogLayout.findViewById(R.id.cb_appUsage);

        // Only the continue button records the choices; closing by back or an outside tap leaves
        // them unstored.
        continueButton.setOnClickListener(new ImproveConsentListener(this, callazaUsage, appUsage));

        builder.setView(myDialogLayout);

        dialog = builder.create();

        dialog.show();
    }

}
