package app.focus;

/**
 * Static drag state shared by the whole process: whether a drag is running, its action and the
 * last touch position. Both touch coordinates start at -1.
 */
public class DisplayState {
    public static boolean dragging = false;
    public static float lastTouchX = -1;
    public static int dragAction;
    public static float lastTouchY = -1;
}
