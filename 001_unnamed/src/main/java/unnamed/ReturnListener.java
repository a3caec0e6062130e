/*
 * Confirmation callback that resets the album screen's selection on accept and ignores reject.
 */
package unnamed;

final class ReturnListener implements Listener2 {
    private final AlbumPhotoScreen screen;

    ReturnListener(AlbumPhotoScreen screen) {
        this.screen = screen;
    }

    public final void onReject(int index) {
    }

    public final void onAccept(int index) {
        this.screen.resetSelection();
    }
}
