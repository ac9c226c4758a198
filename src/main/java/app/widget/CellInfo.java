/*
 * Carries a cell's position, span, screen and view, plus a valid flag printed by toString.
 */
package app.widget;

import android.view.View;

/**
 * Represents a cell in CellLayout
 */
public class CellInfo {

    public CellInfo() {
    }

    /**
     * Copies position, span and screen from the model item; view and valid keep their defaults.
     */
    public CellInfo(ItemInfo info) {
        cellX = info.cellX;
        cellY = info.cellY;
        spanY = info.spanY;
        spanX = info.spanX;
        screen = info.screen;
    }

    public View view;
    public int cellX;
    public int cellY;
    public int screen;
    public int spanX;
    public int spanY;

    public boolean valid;

    @Override
    public String toString() {
        return "Cell[view=" + (view == null ? "null" : view.getClass())
                + ", x=" + cellX + ", y=" + cellY + " screen=" + screen + ", valid=" + valid + "]";
    }
}
