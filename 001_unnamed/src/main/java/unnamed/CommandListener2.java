/*
 * Maps item ids to actions on a photo screen's canvas. Four negative ids zoom in, zoom out or
 * rotate either way. Id 0 may delete the screen's image file and then dispatches a display
 * command. Any other id is ignored.
 */
package unnamed;

final class CommandListener2 implements ItemListener {
    private final PhotoViewScreen screen;

    CommandListener2(final PhotoViewScreen photoViewScreen) {
        this.screen = photoViewScreen;
    }

    public final void onIndexChanged(final int n) {
        if (n == -112) {
            this.screen.photoCanvas.zoomIn();
        }
        else {
            if (n == -113) {
                this.screen.photoCanvas.zoomOut();
            }
            else if (n == -114) {
                this.screen.photoCanvas.rotateLeft();
            }
            else if (n == -115) {
                this.screen.photoCanvas.rotateRight();
            }
            else if (n == 0) {
                // The file is kept when no path is set or when the screen's mode is 142.
                if (this.screen.imagePath != null && PhotoViewScreen.getMode(this.screen) != 142) {
                    StreamUtil.deleteFile(this.screen.imagePath);
                }
                DisplayManager.getInstance().dispatchCommand();
            }
        }
    }

    public final void onDismiss() {
    }
}
