/*
 * When run, jumps the HorizontalFragments pager straight to the stored page index. Passing false
 * to setCurrentItem skips the smooth-scroll animation, so the page changes in one step.
 */
package app.home;

public final class FolderScrollTask implements Runnable {

    public final HorizontalFragments fragments;

    public final int position;

    public FolderScrollTask(HorizontalFragments horizontalFragments, int position) {
        this.fragments = horizontalFragments;
        this.position = position;
    }

    @Override
    public final void run() {
        HorizontalFragments horizontalFragments = this.fragments;
        int position = this.position;
        horizontalFragments.pager.setCurrentItem(position, false);
    }
}
