package unnamed;

/** Listener of the "entering the chat room" prompt: cancelling lets the user try again. */
final class ClearSessionListener implements Listener2 {
    private final ChatRoomScreen2 screen;

    ClearSessionListener(ChatRoomScreen2 screen) {
        this.screen = screen;
    }

    public final void onAccept(int id) {
    }

    public final void onReject(int id) {
        ChatRoomScreen2.resetDeleting(this.screen, false);
        AppData.setPendingChat(null);
    }
}
