package unnamed;

/** "Delete the whole friend list?": "Chắc chắn" (the second button) sends the remove-all request. */
final class DeleteFriendsConfirm implements Listener2 {
    private final FriendListScreen2 owner;

    DeleteFriendsConfirm(FriendListScreen2 owner) {
        this.owner = owner;
    }

    public final void onAccept(int index) {
        this.owner.updateCommands();
    }

    public final void onReject(int index) {
        ConfirmListener2.showConfirm(Strings.get(203), Strings.get(201));
        TaskQueue.getInstance().enqueue(new RemoveAllFriendsRequest(this.owner));
    }
}
