/*
 * FrameLayout subclass constructible only from subclasses or this package, with a default state
 * constant of 0.
 */
package app.widget;

import android.widget.FrameLayout;

public class PlaceholderFrame extends FrameLayout {
    public static final int DEFAULT_STATE = 0;

    protected PlaceholderFrame() {
        super(null);
    }
}
