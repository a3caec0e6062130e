package unnamed;

/**
 * Listener2 whose cancel sets the stored chat message's state to -16; start does nothing.
 */
final class BackKeyListener implements Listener2
{
    private final ChatMessage dialog;
    
    BackKeyListener(final ChatRoomScreen chatRoomScreen, final ChatMessage dialog) {
        this.dialog = dialog;
    }
	
    public final void onAccept(final int n) {
    }
    
    public final void onReject(final int n) {
        this.dialog.setState(-16);
    }
}
