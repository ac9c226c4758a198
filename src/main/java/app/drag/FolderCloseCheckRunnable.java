/*
 * Runnable that closes the open folder through the main activity when FolderInfoLayout.touchDown
 * is false, and skips the call if no activity is held.
 */
package app.drag;

import android.util.Log;

import app.focus.ActivityHolder;
import app.ui.FolderInfoLayout;

import com.callaza.drag_and_drop.DragLayer;

public class FolderCloseCheckRunnable implements Runnable {

    /**
     * The DragLayer argument is neither stored nor used.
     */
    public FolderCloseCheckRunnable(DragLayer dragLayer) {

    }

    @Override
    public void run() {
        // Check if touchDown is false
        Log.i("IIIIII", "200ms passed. Checking whether down event happened on open folder layout.");
        if (!FolderInfoLayout.touchDown) {
            Log.i("IIIIII", "DragLayer - Down event happened, closing folder.");
            if (ActivityHolder.getInstance().activity != null) {
                ActivityHolder.getInstance().activity.closeFolder();
            }
        }
    }

}
