package app.launcher;

import android.widget.RelativeLayout;

import b.b.i.o0;

import com.callaza.drag_and_drop.DragLayer;

/**
 * Keeps the drag state, its drag layer and the container view together. All three are fixed at
 * construction.
 */
public class DragLayerHolder implements o0.a_2 {
    public final DragLayer dragLayer;
    public final DragAndDropState owner;
    public final RelativeLayout container;

    public DragLayerHolder(DragAndDropState owner, DragLayer dragLayer, RelativeLayout view) {
        this.owner = owner;
        this.dragLayer = dragLayer;
        this.container = view;
    }
}
