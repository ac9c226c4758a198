package app.launcher.cells;

/**
 * The vertical pager page that MainActivity restores after the focus mode changes.
 */
public class MainConfig {
    public int page;

    public MainConfig(int page) {
        this.page = page;
    }
}
