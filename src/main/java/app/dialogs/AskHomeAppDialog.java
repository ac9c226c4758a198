/*
 * Presents the choice between making Callaza the home app and keeping the current one. The
 * constructor builds and shows a separate AlertDialog from a builder. The outer instance only
 * supplies the context and inflater and is handed to the three click listeners. The option
 * listeners call setHomeAppSelection. The done listener compares that choice with the system
 * default home state, then clears the static visible flag and dismisses the built dialog through
 * the dialog field.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.focus.FeatureGate;
import app.focus.PermissionManager;
import app.tutorial.HomeAppTutorialFragment;

import com.callaza.R;

public class AskHomeAppDialog extends AlertDialog {

    /**
     * The dialog actually on screen; the done listener dismisses it through this field, so it must
     * be set before any click can arrive.
     */
    public AlertDialog dialog;
    /**
     * Both option rows are final and assigned before setHomeAppSelection first runs, since that
     * method repaints them.
     */
    public final LinearLayout callazaHomeOption;
    public final LinearLayout useCurrentHomeOption;
    /**
     * Static, so it covers any instance. Set when shown, cleared by the done listener or by back.
     */
    public static boolean visible = false;

    public AskHomeAppDialog(Context activity) {
        super(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AboutDialogTheme);
        View myDialogLayout = getLayoutInflater().inflate(R.layout.ask_home_app_dialog, null);

        callazaHomeOption = myDialogLayout.findViewById(R.id.callaza_as_home);
        useCurrentHomeOption = myDialogLayout.findViewById(R.id.use_current_home_app);
        Button doneButton = myDialogLayout.findViewById(R.id.btnContinue);

        callazaHomeOption.setOnClickListener(new CallazaHomeListener(this));
        useCurrentHomeOption.setOnClickListener(new UseCurrentHomeListener(this));
        doneButton.setOnClickListener(new HomeChoiceDoneListener(this));

        LinearLayout advantageCallazaHome =
                myDialogLayout.findViewById(R.id.hide_icons_callaza);
        LinearLayout disadvantageCallazaHome =
                myDialogLayout.findViewById(R.id.use_current_home_callaza);
        LinearLayout advantageCurrentHome =
                myDialogLayout.findViewById(R.id.hide_icons_current_home_app);
        LinearLayout disadvantageCurrentHome =
                myDialogLayout.findViewById(R.id.use_current_home_current_home_app);
        // The four rows show the same two statements under each option with opposite marks: under
        // Callaza as home, hiding icons gets a check and using the current home a cross; under the
        // current home the marks are reversed.
        HomeAppTutorialFragment.bindAdvantage(
                advantageCallazaHome.findViewById(R.id.ic_advantage),
                advantageCallazaHome.findViewById(R.id.text_advantage),
                R.drawable.ic_check_advantage,
                activity.getString(R.string.tutorial_home_hide_icons_info),
                activity);
        HomeAppTutorialFragment.bindAdvantage(
                disadvantageCallazaHome.findViewById(R.id.ic_advantage),
                disadvantageCallazaHome.findViewById(R.id.text_advantage),
                R.drawable.ic_cross_tutorial_home,
                activity.getString(R.string.tutorial_home_use_current_home_info),
                activity);
        HomeAppTutorialFragment.bindAdvantage(
                advantageCurrentHome.findViewById(R.id.ic_advantage),
                advantageCurrentHome.findViewById(R.id.text_advantage),
                R.drawable.ic_cross_tutorial_home,
                activity.getString(R.string.tutorial_home_hide_icons_info),
                activity);
        HomeAppTutorialFragment.bindAdvantage(
                disadvantageCurrentHome.findViewById(R.id.ic_advantage),
                disadvantageCurrentHome.findViewById(R.id.text_advantage),
                R.drawable.ic_check_advantage,
                activity.getString(R.string.tutorial_home_use_current_home_info),
                activity);

        // Starts from the real system state, so each time the dialog opens
        // FeatureGate.useAsHomeApp is overwritten with whether Callaza is already the default home
        // app.
        setHomeAppSelection(PermissionManager.getInstance().isDefaultHomeApp(activity), activity);

        builder.setView(myDialogLayout);

        dialog = builder.create();
        // Outside taps cannot close it, so closing goes through done, which also clears the
        // visible flag, or through back, which clears it too.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(d -> visible = false);
        visible = true;
        dialog.show();
    }

    /**
     * Writes the choice into the shared FeatureGate flag and gives the chosen option the
     * yellow-stroke background and the other the plain rounded one; value true, for example,
     * highlights the Callaza row.
     */
    public final void setHomeAppSelection(boolean value, Context context) {
        FeatureGate.getInstance(getContext()).useAsHomeApp = value;
        if(value){
            callazaHomeOption.setBackground(context.getDrawable(R.drawable.bg_dark_grey_yellow_stroke));
            useCurrentHomeOption.setBackground(context.getDrawable(R.drawable.bg_dark_grey_rounded_corners));
        }else{
            callazaHomeOption.setBackground(context.getDrawable(R.drawable.bg_dark_grey_rounded_corners));
            useCurrentHomeOption.setBackground(context.getDrawable(R.drawable.bg_dark_grey_yellow_stroke));
        }
    }

}
