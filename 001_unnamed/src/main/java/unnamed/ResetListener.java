/*
 * On accept, clears the album screen's request id and loading flag, and resets its selection
 * unless a refresh was pending, whose flag is then cleared; reject does nothing.
 */
package unnamed;

final class ResetListener implements Listener2 {
    private final AlbumPhotoScreen screen;

    ResetListener(AlbumPhotoScreen screen) {
        this.screen = screen;
    }

    public final void onReject(int index) {
    }

    public final void onAccept(int index) {
        this.screen.requestId = -1;
        if (!AlbumPhotoScreen.isRefreshPending(this.screen)) {
            this.screen.resetSelection();
        }
        AlbumPhotoScreen.clearRefreshPending(this.screen, false);
        this.screen.loading = false;
    }
}
