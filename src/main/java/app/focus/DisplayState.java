package app.focus;

/**
 * Static brightness state shared by the whole process. Both float levels start at -1.
 */
public class DisplayState {
    public static boolean brightnessOverridden = false;
    public static float brightnessLevel = -1;
    public static int brightnessMode;
    public static float originalBrightness = -1;
}
