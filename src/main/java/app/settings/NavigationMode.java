/*
 * Enumerates three navigation styles: gestures, three buttons, two buttons.
 */
package app.settings;

public enum NavigationMode {
    GESTURE,
    THREE_BUTTONS,
    TWO_BUTTONS
}
