package unnamed;

/** Cancels the current operation and hides the progress indicator. */
final class CancelKeyListener implements Listener2 {

    private final PhotoPostScreen screen;

    CancelKeyListener(PhotoPostScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onAccept(int action) {
    }

    @Override
    public final void onReject(int action) {
        this.screen.pendingRequest = -1;
        PhotoPostScreen.stopProgress(this.screen);
    }
}
