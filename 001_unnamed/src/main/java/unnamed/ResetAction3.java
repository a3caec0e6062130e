/*
 * On onClear, clears the pending friend state of the screen that ConnectAction.getOwner returns:
 * request id and pendingIndex go to -1 and pendingFriend to null. onRelease is ignored.
 */
package unnamed;

final class ResetAction3 implements Listener2 {
    private final ConnectAction owner;

    ResetAction3(final ConnectAction connectAction) {
        super();
        this.owner = connectAction;
    }

    public final void onAccept(int inputOrder) {
    }

    public final void onReject(int inputOrder) {
        FriendInviteScreen.setPendingRequestId(ConnectAction.getOwner(this.owner), -1);
        ConnectAction.getOwner(this.owner).pendingIndex = -1;
        ConnectAction.getOwner(this.owner).pendingFriend = null;
    }
}
