package app.drag;

import com.callaza.drag_and_drop.RemoveDropTarget;
import com.callaza.drag_and_drop.UninstallDropTarget;

/**
 * Holds the targets for dragging/removing apps (remove & delete)
 */
public class DropTargets {

    /**
     * The view for the remove section.
     */
    public RemoveDropTarget removeTarget;

    /**
     * The view for the uninstall section.
     */
    public UninstallDropTarget uninstallTarget;
}
