package app.drag.listeners;

import android.graphics.Rect;

/**
 * Enter, exit, over and onDrop receive the listener as source; canDrop and getDropBounds receive it
 * as target.
 */
public interface DragEventHandler {

    void onDragEnter(ViewStateListener source, int x, int y, int offsetX, int offsetY, Object item);

    void onDragExit(ViewStateListener source, int x, int y, int offsetX, int offsetY, Object item);

    void onDragOver(ViewStateListener source, int x, int y, int offsetX, int offsetY, Object item);

    boolean canDrop(ViewStateListener target, int cellX, int cellY, int offsetX, int offsetY, Object item);

    Rect getDropBounds(ViewStateListener target, int touchX, int touchY, int touchXOffset, int touchYOffset, Object item, Rect bounds);

    void onDrop(ViewStateListener source, int cellX, int cellY, int offsetX, int offsetY, Object item);
}
