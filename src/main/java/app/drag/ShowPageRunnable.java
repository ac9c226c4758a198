/*
 * Runnable that jumps the facade's horizontal pager to page 1 without a scroll animation;
 * horizontalPager must be set.
 */
package app.drag;

public final class ShowPageRunnable implements Runnable {
    @Override
    public final void run() {
        facade.horizontalPager.setCurrentItem(1, false);
    }

    public final DragFacade facade;

    public ShowPageRunnable(DragFacade facade) {
        this.facade = facade;
    }
}
