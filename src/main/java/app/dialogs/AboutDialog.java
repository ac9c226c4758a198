package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.callaza.R;

/**
 * About dialog showing the app version.
 * Has only positive button "OK".
 */
@SuppressWarnings("Anonymous2MethodRef")
public class AboutDialog extends AlertDialog {

    // ------------- [Constructor]

    /**
     * Constructor.<br><br>
     *
     * Creates and shows the about dialog.
     * @param activity Parent activity dialog was created from.
     */
    public AboutDialog(final Context activity) {
        // This dialog object is never shown itself. It only supplies the inflater, while a
        // separate built dialog is shown.
        super(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AboutDialogTheme);

        // Empty handler: the button only closes the dialog, which AlertDialog buttons do by
        // default.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) { }
        });

        View myDialogLayout = getLayoutInflater().inflate(R.layout.about_dialog, null);
        TextView tv = myDialogLayout.findViewById(R.id.version_number);
        // The version text is fixed here, not read from the package.
        tv.setText("1.5.3");
        builder.setView(myDialogLayout);

        builder.create().show();
    }
}
