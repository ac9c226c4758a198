package app.keyboard;

/**
 * Receives the keyboard-visibility changes that KeyboardVisibilityListener detects.
 */
public interface KeyboardHost {
}
