/*
 * Counts uncaught exceptions across runs in preferences under "error". Each crash's message and
 * stack trace is stored under "error" plus the new count, for example "error3" for the third
 * crash. The constructor installs a default uncaught exception handler. That handler records the
 * crash and then passes the exception on to the handler that was installed before, so the
 * platform's usual crash handling still runs.
 */
package app.launcher;

import android.content.Context;
import android.util.Log;

import app.focus.PrefsStorage;
import app.util.StringBuilderFactory;

public class CrashLogger {
    /**
     * Static, so it is shared by all instances, and each construction reloads it from preferences.
     */
    public static int errorCount;
    public Context context;
    public Thread.UncaughtExceptionHandler defaultHandler;

    public CrashLogger(Context context) {
        this.context = context;

        if (!PrefsStorage.hasValue(context, "error")) {
            errorCount = 0;
            PrefsStorage.putString(context, "error", Integer.toString(0));
        } else {
            errorCount = Integer.parseInt(PrefsStorage.getString(context, "error"));
        }

        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                errorCount++;
                // The count is saved before the report so that the report's key number matches the
                // stored count.
                PrefsStorage.putStringNow(CrashLogger.this.context, "error", Integer.toString(errorCount));

                StringBuilder stringBuilder = StringBuilderFactory.create("Message:\n");
                stringBuilder.append( e.getLocalizedMessage());
                stringBuilder.append("\n\nStack trace:\n");

                for (StackTraceElement element : e.getStackTrace()) {
                    stringBuilder.append(element.toString());
                    stringBuilder.append("\n");
                }

                PrefsStorage.putStringNow(CrashLogger.this.context, StringBuilderFactory.create("error")
                        .append(Integer.toString(errorCount)).toString(), stringBuilder.toString());

                Log.d("Test", "Exception occured: " + e.getLocalizedMessage());

                // Passing the exception on after recording lets the earlier handler end the
                // process as it normally would.
                defaultHandler.uncaughtException(thread, e);
            }
        });
    }
}
