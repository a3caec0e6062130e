/*
 * Handles a prompt about the friend list. Accepting refreshes the owner's commands, reloads its
 * page and asks SyncManager for a sync check and a session reload. Rejecting opens a two-button
 * confirmation whose answer goes to DeleteFriendsConfirm.
 */
package unnamed;

final class FriendDeleteListener implements Listener2 {
    private final FriendListScreen2 owner;

    FriendDeleteListener(FriendListScreen2 owner) {
        this.owner = owner;
    }

    public final void onAccept(int index) {
        this.owner.updateCommands();
        FriendListScreen2.reloadPage(this.owner);
        SyncManager.getInstance().queueSyncCheck();
        SyncManager.getInstance().loadSession(true);
    }

    public final void onReject(int index) {
        FriendListScreen2 screen = this.owner;
        DisplayManager.getUiHandler().showDialogWithButtons(Strings.get(52), "Bạn chắc chắn muốn xóa danh sách bạn bè?", "Không", "Chắc chắn", 0, new DeleteFriendsConfirm(screen));
    }
}
