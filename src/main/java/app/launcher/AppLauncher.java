package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.focus.AppUtils;

import com.callaza.R;

public class AppLauncher {
    public static AppLauncher instance;

    public static AppLauncher getInstance() {
        if (instance == null) {
            instance = new AppLauncher();
        }

        return instance;
    }

    public void launchApp(String packageName, Context context) {
        // Unknown packages count as focus apps, so while blocking is on only apps that are known and
        // not focus apps are refused.
        if (LockStateChecker.isBlockingEnabled() && !AppsInfoManager.getInstance().isFocusApp(packageName)) {
            AppUtils.showToast(context, context.getString(R.string.error_plug_in_callaza_key),
                    Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = AppsInfoManager.getInstance().getLaunchIntent(packageName, context);

        String realPackageName = packageName;
        // Copies are keyed packageName + "_copy", and dropping 5 characters gives the real name,
        // e.g. "x.y_copy" becomes "x.y". It is used only for logging.
        if (packageName.endsWith("_copy")) {
            realPackageName = packageName.substring(0, packageName.length() - 5);
        }

        Log.d("AppLauncher", "Launching application " + realPackageName + ": " + (intent == null));

        // With no launch intent the call does nothing and shows no message.
        if (intent != null) {
            intent.addCategory("android.intent.category.LAUNCHER");
            // A new task is needed because context need not be an activity. setFlags replaces any
            // flags already on the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException activityNotFoundException) {
                Log.w("NOT FOUND-ERROR", activityNotFoundException.getMessage());
            }
        }
    }
}
