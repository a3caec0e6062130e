/*
 * Listener2 callback for a PhotoViewScreen. Accepting only requests garbage collection, while
 * rejecting first clears the screen's busy flag.
 */
package unnamed;

final class CacheReleaseListener implements Listener2 {
    private final PhotoViewScreen screen;

    CacheReleaseListener(final PhotoViewScreen photoViewScreen) {
        this.screen = photoViewScreen;
    }

    public final void onAccept(final int n) {
        System.gc();
    }

    public final void onReject(final int n) {
        this.screen.busy = false;
        System.gc();
    }
}
