package unnamed;

/** After the "unsupported image format" alert: the file list shows only the files it may offer again. */
final class FormatErrorListener implements Listener2 {
    private final ImageFileHandler handler;

    FormatErrorListener(ImageFileHandler handler) {
        this.handler = handler;
    }

    public final void onAccept(int id) {
        onReject(id);
    }

    public final void onReject(int id) {
        if (ChooseFileScreen.getList(ImageFileHandler.getOwner(this.handler)) != null) {
            ChooseFileScreen.getList(ImageFileHandler.getOwner(this.handler)).setShowAll(false);
        }
    }
}
