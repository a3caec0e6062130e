package unnamed;

final class FileCleanupListener implements Listener2 {
    private final String deletePath;
    private final PhotoViewScreen screen;

    FileCleanupListener(final PhotoViewScreen photoViewScreen, final String deletePath) {
        this.screen = photoViewScreen;
        this.deletePath = deletePath;
    }

    public final void onStart(final int n) {
    }

    public final void onFinish(final int n) {
        if (PhotoViewScreen.getMode(this.screen) == 156 && this.deletePath != null) {
            StreamUtil.deleteFile(this.deletePath);
        }
        AppController.getInstance().dispatchCommand();
        System.gc();
    }
}
