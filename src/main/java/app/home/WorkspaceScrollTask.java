/*
 * When run, jumps the HomeScreenFragments pager straight to the stored page index. Passing false
 * to setCurrentItem skips the smooth-scroll animation, so the page changes in one step.
 */
package app.home;

public final class WorkspaceScrollTask implements Runnable {

    public final HomeScreenFragments fragments;

    public final int position;

    public WorkspaceScrollTask(HomeScreenFragments homeScreenFragments, int position) {
        this.fragments = homeScreenFragments;
        this.position = position;
    }

    @Override
    public final void run() {
        HomeScreenFragments homeScreenFragments = this.fragments;
        int position = this.position;
        homeScreenFragments.pager.setCurrentItem(position, false);
    }
}
