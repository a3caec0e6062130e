/*
 * Runnable that only calls refresh on the photo post screen it was built with.
 */
package unnamed;

/** Task that refreshes the screen. */
final class RefreshTask7 implements Runnable {

    private final PhotoPostScreen screen;

    RefreshTask7(PhotoPostScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        this.screen.refresh();
    }
}
