/*
 * Single-method callback that hands one int value to its receiver.
 */
package app.listener;

public interface IntCallback {
    void accept(int value);

}
