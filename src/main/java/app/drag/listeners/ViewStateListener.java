package app.drag.listeners;

import android.view.View;

public interface ViewStateListener {

    /**
     * Reports a view together with whether it is now active.
     */
    void onItemStateChanged(View view, boolean isActive);
}
