package unnamed;

final class ReleaseListener implements Listener2 {
    private final CaptureScreen screen;

    ReleaseListener(CaptureScreen screen) {
        this.screen = screen;
    }

    public final void onCancel(int index) {
    }

    public final void onConfirm(int index) {
        CaptureScreen.release(this.screen);
    }
}
