package unnamed;

final class ReturnListener implements Listener2 {
    private final AlbumScreen screen;

    ReturnListener(AlbumScreen screen) {
        this.screen = screen;
    }

    public final void onCancel(int index) {
    }

    public final void onConfirm(int index) {
        this.screen.reload();
    }
}
