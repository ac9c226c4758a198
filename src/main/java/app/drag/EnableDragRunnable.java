/*
 * Runnable that sets the given DragLayer's pageSwitchEnabled flag to true when run.
 */
package app.drag;

import com.callaza.drag_and_drop.DragLayer;

public final class EnableDragRunnable implements Runnable {
    @Override
    public final void run() {
        dragLayer.pageSwitchEnabled = true;
    }

    public final DragLayer dragLayer;

    public EnableDragRunnable(DragLayer dragLayer) {
        this.dragLayer = dragLayer;
    }
}
