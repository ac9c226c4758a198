/*
 * Holds the home screen layout: how many screens there are and how many columns and rows each
 * screen's grid has, defaulting to three screens of four by four cells.
 */
package app.info;

public class HomeScreenSettings {
    public int numScreens;
    public int numCols;
    public int numRows;

    public HomeScreenSettings() {
        numScreens = 3;
        numCols = 4;
        numRows = 4;
    }

    @Override
    public String toString() {
        return "HomeScreenSettings. numScreens=" + numScreens
                + ", numCol=" + numCols
                + ", numRows=" + numRows;
    }

    public HomeScreenSettings(int numScreens, int numCols, int numRows) {
        this.numScreens = numScreens;
        this.numCols = numCols;
        this.numRows = numRows;
    }
}
