/*
 * Full-screen system overlay telling the user an app is blocked, with the app's label, a quote and
 * a close button. show inflates a fresh view and adds it to the window manager, replacing any
 * earlier attached one. setViewVisible hides or shows the current view by posting a VisibilityTask
 * to the main looper. The view and progressBar fields are shared with CloseClickListener and
 * RemoveProgressTask. ShowOverlayTask keeps one instance on the service and compares appName to
 * avoid rebuilding.
 */
package app.overlay;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.focus.Quotes;

import com.callaza.R;

import java.util.Arrays;

public class OverlayWindow {

    public Context context;
    public View view;
    /**
     * Label last passed to show; ShowOverlayTask compares against it to skip a rebuild for the
     * same app.
     */
    public String appName;

    /**
     * Main-looper handler, created on the first setViewVisible call that finds a view.
     */
    public Handler handler;
    /**
     * Spinner added by CloseClickListener and removed by RemoveProgressTask; null until the first
     * close click.
     */
    public ProgressBar progressBar;

    public OverlayWindow(Context context) {
        this.context = context;
    }

    /**
     * Builds a new view each call. Any previous view that was added is removed first so windows
     * never stack.
     */
    public void show(String appName) {

        Log.i("TestyOverlay", "Creating overlay.");

        // If the service is unavailable nothing happens, not even the appName update.
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {

            this.appName = appName;
            // getParent is non-null only while the view is attached, so a view that was never
            // attached is not passed to removeView.
            if (this.view != null && this.view.getParent() != null) {
                windowManager.removeView(this.view);
            }

            View view = View.inflate(this.context, R.layout.app_overlay, null);
            this.view = view;

            // Called before addView, but it only posts the change, which runs later on the main
            // looper.
            setViewVisible(true);

            TextView textView = this.view.findViewById(R.id.appLabelOverlay);
            textView.setText(appName + " " + this.context.getString(R.string.app_overlay_text));

            // close btn
            ((Button) this.view.findViewById(R.id.btn_close_overlay)).setOnClickListener(new CloseClickListener(this));

            // quote, picked once at random; text and author are separated by '='
            if (quotes == null) {
                // Math.random is below 1, so the index stays below the array length; with 40
                // quotes, 0.73 gives 29.2, truncated to index 29.
                double rand = Math.random() * Quotes.quotes.length;
                int randomNum = (int) rand;
                quotes = Quotes.quotes[randomNum];
            }
            // An entry "Text=Author" splits into ["Text", "Author"], giving the quote in q[0] and
            // the author in q[1].
            String[] q = quotes.split("=");
            Log.i("TestOverlay", Arrays.toString(q));
            TextView quote = this.view.findViewById(R.id.quote);
            TextView quote_author = this.view.findViewById(R.id.quote_author);
            quote.setText(q[0]);
            quote_author.setText(q[1]);

            // Android O (API 26) and later require TYPE_APPLICATION_OVERLAY for app overlays;
            // older releases use the phone window type.
            int layoutParamType = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_PHONE
                    : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            // MATCH_PARENT on both axes covers the screen, FLAG_LAYOUT_IN_SCREEN lays the window
            // out over the whole screen area, and TRANSLUCENT lets the layout's transparent parts
            // show through.
            WindowManager.LayoutParams p = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    layoutParamType
                    ,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT
            );
            p.gravity = Gravity.START | Gravity.TOP;
            p.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            // If adding the window is refused, this only logs the error. this.view still points at
            // the new view, which the next call does not remove as it has no parent.
            try {
                windowManager.addView(this.view, p);
            } catch (WindowManager.BadTokenException e) {
                Log.w("ERROR-OVERLAY", e.getMessage());
            }
        }
    }

    public void setViewVisible(boolean vis) {
        // true keeps VISIBLE and false gives INVISIBLE, which keeps the view's layout space,
        // unlike GONE; with no view, nothing is posted.
        int visibility = View.VISIBLE;
        if (view != null) {
            if (!vis) {
                visibility = View.INVISIBLE;
            }
            if (this.handler == null) {
                this.handler = new android.os.Handler(this.context.getMainLooper());
            }
            // Posting to the main looper lets callers on any thread change the view, since views
            // may only be touched on the main thread.
            this.handler.post(new VisibilityTask(this, visibility));
        }
    }

    /**
     * Static, so one quote is shared by every OverlayWindow for the life of the process.
     */
    public static String quotes = null;

}
