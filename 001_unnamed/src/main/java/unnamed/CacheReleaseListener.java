package unnamed;

final class CacheReleaseListener implements Listener2 {
    private final PhotoViewScreen screen;

    CacheReleaseListener(final PhotoViewScreen photoViewScreen) {
        this.screen = photoViewScreen;
    }

    public final void onStart(final int n) {
        System.gc();
    }

    public final void onFinish(final int n) {
        this.screen.busy = false;
        System.gc();
    }
}
