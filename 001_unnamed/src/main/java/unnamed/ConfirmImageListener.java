package unnamed;

/** "Use this image?" after a file was chosen: accepting hands the path on to the file screen. */
final class ConfirmImageListener implements Listener2 {
    private final ImageFileHandler handler;
    private final String path;

    ConfirmImageListener(ImageFileHandler handler, String path) {
        this.handler = handler;
        this.path = path;
    }

    public final void onAccept(int id) {
        ChooseFileScreen.onImagePicked(ImageFileHandler.getOwner(this.handler), this.path);
    }

    public final void onReject(int id) {
    }
}
