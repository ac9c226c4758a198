/*
 * Position and size of one model item on a screen grid, with equality defined by placement and
 * type rather than by id.
 */
package app.widget;

/**
 * Represents an item in the model.
 *
 */
public class ItemInfo {

    /**
     * Starts at -1, as do screen, cellX and cellY, while both spans start at 1.
     */
    public long itemId = -1;

    public int itemType;

    public int screen = -1;

    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;

    public boolean loaded = false;

    public ItemInfo(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Compares type, screen, cell and span only, ignoring itemId and loaded, so two records of the
     * same type, place and size are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ItemInfo) {
            ItemInfo item = (ItemInfo) o;
            return item.screen == screen && (item.itemType == itemType) && item.cellX == cellX
                    && item.cellY == cellY && item.spanX == spanX && item.spanY == spanY;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal items always get the same hash.
        final String hash = "unique" + screen + itemType + cellX + cellY + spanX + spanY;
        int result = hash.hashCode();
        return result;
    }

    /**
     * Copies every field except loaded, which stays false in the copy.
     */
    public ItemInfo(ItemInfo copy) {
        cellX = copy.cellX;
        cellY = copy.cellY;
        spanX = copy.spanX;
        spanY = copy.spanY;
        screen = copy.screen;
        itemType = copy.itemType;
        itemId = copy.itemId;
    }

    @Override
    public String toString() {
        String t;
        // Types 0 to 3 map to application, widget, placeholder and folder names; any other value
        // prints as Unknown.
        switch (itemType) {
            case 0:
                t = "Application";
                break;
            case 1:
                t = "Widget";
                break;
            case 2:
                t = "Placeholder";
                break;
            case 3:
                t = "Folder";
                break;
            default:
                t = "Unknown";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("[Item info: ");
        builder.append("itemType =").append(t);
        builder.append("cellX=").append(cellX).append(" cellY=").append(cellY);
        builder.append(" spanX=").append(spanX).append(" spanY=").append(spanY);
        builder.append(" screen=").append(screen);

        return builder.toString();


    }
}
