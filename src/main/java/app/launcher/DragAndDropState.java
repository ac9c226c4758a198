package app.launcher;

import app.widget.CellInfo;

import b.b.i.o0;

public class DragAndDropState {
    public static DragAndDropState instance;
    public o0 dragHandler;
    public CellInfo gridController;
    /**
     * One static two-element array shared by every caller, whose contents are overwritten in
     * place.
     */
    public static int[] location = new int[2];

    public static DragAndDropState getInstance() {
        if (instance == null) {
            instance = new DragAndDropState();
        }

        return instance;
    }
}
