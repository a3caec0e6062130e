package unnamed;

final class ResetListener implements Listener2 {
    private final AlbumPhotoScreen screen;

    ResetListener(AlbumPhotoScreen screen) {
        this.screen = screen;
    }

    public final void onReject(int index) {
    }

    public final void onAccept(int index) {
        this.screen.mode = -1;
        if (!AlbumPhotoScreen.isBusy(this.screen)) {
            this.screen.reload();
        }
        AlbumPhotoScreen.setBusy(this.screen, false);
        this.screen.dirty = false;
    }
}
