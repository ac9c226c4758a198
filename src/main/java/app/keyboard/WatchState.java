package app.keyboard;

/**
 * The state a keyboard-visibility registration leaves behind, so that it can be undone when the
 * watched activity is destroyed.
 */
public interface WatchState {
}
