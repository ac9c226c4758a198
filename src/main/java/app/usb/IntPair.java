/*
 * Immutable holder of two int values, each set once in the constructor.
 */
package app.usb;

public class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second, int third, int fourth, int fifth) {
        this.first = first;
        this.second = second;
    }
}
