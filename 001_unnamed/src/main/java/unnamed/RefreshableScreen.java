package unnamed;

/** A screen that can redraw its content on request. */
public interface RefreshableScreen {
    void refresh();
}
