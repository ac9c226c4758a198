package app.tortator;

/**
 * Receives the keyboard-visibility changes that KeyboardVisibilityListener detects.
 */
public interface KeyboardHost {
}
