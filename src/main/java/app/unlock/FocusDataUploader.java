/*
 * Runnable that, when run, passes the stored context and the AppConfig user to
 * AppUsageUploader.sendLastWeekUsage, reading the user at run time rather than at construction.
 */
package app.unlock;

import android.content.Context;

import app.focus.AppConfig;
import app.network.AppUsageUploader;

public final class FocusDataUploader implements Runnable {
    public final Context context;

    public FocusDataUploader(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        AppUsageUploader.sendLastWeekUsage(this.context, AppConfig.getInstance(this.context).user);
    }
}
