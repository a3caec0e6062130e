package unnamed;

/** Closing the "syncing" notice drops the sync request's answer. */
final class SyncCancelCallback implements Listener2 {
    private final FriendListScreen screen;

    SyncCancelCallback(FriendListScreen screen) {
        this.screen = screen;
    }

    public final void onAccept(int id) {
        onReject(id);
    }

    public final void onReject(int id) {
        FriendListScreen.resetRequestId(this.screen, -1);
        FriendListScreen.hideWait(this.screen);
    }
}
