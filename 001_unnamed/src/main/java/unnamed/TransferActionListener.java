package unnamed;

/** Confirms leaving a room's member list: goes back like the other list modes do. */
final class TransferActionListener implements Listener2 {
    private final ChatRoomScreen2 screen;

    TransferActionListener(ChatRoomScreen2 screen) {
        this.screen = screen;
    }

    public final void onAccept(int id) {
        ChatRoomScreen2.resetLoadRequestId(this.screen, -1);
        DisplayManager.getInstance().dispatchCommand();
    }

    public final void onReject(int id) {
    }
}
