package unnamed;

final class ReloadCancelListener implements Listener2 {
    private final InviteFriendForm owner;

    ReloadCancelListener(InviteFriendForm owner) {
        this.owner = owner;
    }

    public void onCancel(int id) {
    }

    public void onConfirm(int id) {
        owner.pendingRequestId = -1;
        owner.selectedFriend = null;
        AppController.getInstance().dispatchCommand();
    }
}
