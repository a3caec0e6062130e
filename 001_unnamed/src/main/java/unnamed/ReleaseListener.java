/*
 * Confirmation callback that releases the camera screen on accept and ignores reject.
 */
package unnamed;

final class ReleaseListener implements Listener2 {
    private final CameraScreen screen;

    ReleaseListener(CameraScreen screen) {
        this.screen = screen;
    }

    public final void onReject(int index) {
    }

    public final void onAccept(int index) {
        this.screen.release();
    }
}
