/*
 * Runnable that repaints the given photo screen each time it runs.
 */
package unnamed;

final class ViewRefreshTask3 implements Runnable {
    private final PhotoViewScreen screen;

    ViewRefreshTask3(final PhotoViewScreen photoViewScreen) {
        this.screen = photoViewScreen;
    }

    public final void run() {
        this.screen.repaintView();
    }
}
