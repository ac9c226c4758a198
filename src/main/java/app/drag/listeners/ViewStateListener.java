package app.drag.listeners;

import android.view.View;

public interface ViewStateListener {

    /**
     * Reports the drop target, or null, together with whether the drop succeeded.
     */
    void onDropCompleted(View target, boolean success);
}
