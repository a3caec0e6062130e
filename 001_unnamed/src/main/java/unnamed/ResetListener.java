package unnamed;

final class ResetListener implements Listener2 {
    private final AlbumScreen screen;

    ResetListener(AlbumScreen screen) {
        this.screen = screen;
    }

    public final void onCancel(int index) {
    }

    public final void onConfirm(int index) {
        this.screen.mode = -1;
        if (!AlbumScreen.isBusy(this.screen)) {
            this.screen.reload();
        }
        AlbumScreen.setBusy(this.screen, false);
        this.screen.dirty = false;
    }
}
