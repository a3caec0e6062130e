package unnamed;

/**
 * Info, progress and error dialogs of the invite screen: closing one drops the pending answer and the selection;
 * accepting the "no free SMS left" or "invitation failed" dialog (id 1) sends the invitation by the phone's own SMS.
 */
final class InviteAlertListener implements Listener2 {
    private final FriendInviteScreen screen;

    InviteAlertListener(FriendInviteScreen screen) {
        this.screen = screen;
    }

    public final void onAccept(int id) {
        if (id == 1) {
            FriendInviteScreen.sendMessageOf(this.screen);
        }
    }

    public final void onReject(int id) {
        FriendInviteScreen.setPendingRequestId(this.screen, -1);
        FriendInviteScreen.clearSelectionOf(this.screen);
    }
}
