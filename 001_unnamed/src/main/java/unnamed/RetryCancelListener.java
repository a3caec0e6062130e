package unnamed;

/**
 * For a PhotoPostScreen, start shows the start dialog and then submits the post. Cancel submits
 * the post and then destroys the dialog.
 */
final class RetryCancelListener implements Listener2
{
    private final PhotoPostScreen screen;
    private final ConversationScreen dialog;
    
    RetryCancelListener(final PhotoPostScreen screen, final ConversationScreen dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }
    
    public final void onAccept(final int n) {
        this.screen.showStartDialog();
        this.screen.submitPost();
    }
    
    public final void onReject(final int n) {
        this.screen.submitPost();
        this.dialog.destroy();
    }
}
