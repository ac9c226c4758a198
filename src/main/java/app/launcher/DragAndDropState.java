/*
 * Process-wide holder of the open popup menu and the long-pressed cell; location is a static
 * two-slot coordinate buffer.
 */
package app.launcher;

import app.widget.CellInfo;

import androidx.appcompat.widget.PopupMenu;

public class DragAndDropState {
    public static DragAndDropState instance;
    public PopupMenu popupMenu;
    public CellInfo cellInfo;
    public static int[] location = new int[2];

    public static DragAndDropState getInstance() {
        if (instance == null) {
            instance = new DragAndDropState();
        }

        return instance;
    }
}
