package unnamed;

/** Exit command / home tab of the "me" tab: asks whether to quit, as the other tabs do. */
final class ShowScreenTask2 implements Runnable {
    private final PhotoPostScreen screen;

    ShowScreenTask2(PhotoPostScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        DisplayManager.getInstance().showConfirmDialog();
    }
}
