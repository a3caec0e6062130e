package unnamed;

/** Info, progress and error dialogs of the invite screen: closing one drops the pending answer and the selection. */
final class InviteAlertListener implements Listener2 {
    private final FriendInviteScreen screen;

    InviteAlertListener(FriendInviteScreen screen) {
        this.screen = screen;
    }

    public final void onAccept(int id) {
    }

    public final void onReject(int id) {
        FriendInviteScreen.setPendingRequestId(this.screen, -1);
        FriendInviteScreen.clearSelectionOf(this.screen);
    }
}
