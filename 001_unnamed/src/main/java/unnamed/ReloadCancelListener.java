/*
 * Accepting clears InviteFriendForm's pending request id and selected friend, then dispatches the
 * display manager's command; rejecting does nothing.
 */
package unnamed;

final class ReloadCancelListener implements Listener2 {
    private final InviteFriendForm owner;

    ReloadCancelListener(InviteFriendForm owner) {
        this.owner = owner;
    }

    public void onReject(int id) {
    }

    public void onAccept(int id) {
        owner.pendingRequestId = -1;
        owner.selectedFriend = null;
        DisplayManager.getInstance().dispatchCommand();
    }
}
