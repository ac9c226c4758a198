/*
 * Asks for the user's password; cancel simply dismisses, while continue hands the input field, the
 * activity and the given layout to the submit listener, which checks and sends it.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.callaza.R;

public class PasswordDialog extends AlertDialog {

    public AlertDialog dialog;

    public PasswordDialog(androidx.fragment.app.FragmentActivity activity, RelativeLayout layout) {
        super(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AboutDialogTheme);
        View myDialogLayout = activity.getLayoutInflater().inflate(R.layout.password_dialog, null);

        builder.setView(myDialogLayout);

        EditText password = myDialogLayout.findViewById(R.id.password);

        Button cancelButton = myDialogLayout.findViewById(R.id.cancelButtonPasswordDialog);
        cancelButton.setOnClickListener(new PasswordCancelListener(this));

        Button continueButton = myDialogLayout.findViewById(R.id.continueButton);

        // The layout is where the submit listener places its loading spinner; the listener accepts
        // null and then adds none.
        continueButton.setOnClickListener(new PasswordSubmitListener(this, password, activity, layout));

        dialog = builder.create();

        dialog.show();
    }

}
