/*
 * When a prompt from a photo screen is rejected, it deletes the stored path if the screen's mode
 * is 156. It then dispatches a display command and requests garbage collection. Accepting does
 * nothing.
 */
package unnamed;

final class FileCleanupListener implements Listener2 {
    private final String deletePath;
    private final PhotoViewScreen screen;

    FileCleanupListener(final PhotoViewScreen photoViewScreen, final String deletePath) {
        this.screen = photoViewScreen;
        this.deletePath = deletePath;
    }

    public final void onAccept(final int n) {
    }

    public final void onReject(final int n) {
        if (PhotoViewScreen.getMode(this.screen) == 156 && this.deletePath != null) {
            StreamUtil.deleteFile(this.deletePath);
        }
        DisplayManager.getInstance().dispatchCommand();
        System.gc();
    }
}
