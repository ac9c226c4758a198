package app.drag.listeners;

import android.graphics.Rect;

/**
 * Start, move, end and onDrop receive the listener as source; canDrop and getDropBounds receive it
 * as target.
 */
public interface DragEventHandler {

    void onDragStart(ViewStateListener source, int touchX, int touchY, int offsetX, int offsetY, Object item);

    void onDragMove(ViewStateListener source, int dx, int dy, int offsetX, int offsetY, Object item);

    void onDragEnd(ViewStateListener source, int cellX, int cellY, int offsetX, int offsetY, Object item);

    boolean canDrop(ViewStateListener target, int cellX, int cellY, int offsetX, int offsetY, Object item);

    Rect getDropBounds(ViewStateListener target, int touchX, int touchY, int touchXOffset, int touchYOffset, Object item, Rect bounds);

    void onDrop(ViewStateListener source, int cellX, int cellY, int offsetX, int offsetY, Object item);
}
