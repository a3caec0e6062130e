package unnamed;

/**
 * Does nothing on start. On cancel it shows a message, cancels the uploader if one exists, and
 * stops the screen's progress.
 */
final class ErrorDialogListener implements Listener2
{
    private final PhotoPostScreen screen;
    
    ErrorDialogListener(final PhotoPostScreen screen) {
        this.screen = screen;
    }
    
    public final void onAccept(final int n) {
    }
    
    public final void onReject(final int n) {
        DisplayManager.getUiHandler().show(Strings.getString(35));
        if (PhotoPostScreen.getUploader(this.screen) != null) {
            PhotoPostScreen.getUploader(this.screen).cancel();
        }
        PhotoPostScreen.stopProgress(this.screen);
    }
}
