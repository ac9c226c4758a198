/*
 * Memberless type whose static instance WidgetHostManager creates on first use.
 */
package app.launcher;

public class WidgetStorage {
    public static WidgetStorage instance;
}
