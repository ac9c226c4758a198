/*
 * Mutable holder for a single page index.
 */
package app.widget;

public class PageIndex {
    public int index;

    public PageIndex(int i) {
        index = i;
    }
}
