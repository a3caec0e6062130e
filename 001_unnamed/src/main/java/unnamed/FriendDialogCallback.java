package unnamed;

/** Dialogs of the nearby list: -113 "load the list?" (no leaves the screen), -108 starts the sync. */
final class FriendDialogCallback implements Listener2 {
    private final FriendListScreen screen;

    FriendDialogCallback(FriendListScreen screen) {
        this.screen = screen;
    }

    public final void onAccept(int id) {
        if (id == -113) {
            FriendListScreen.loadFriendsFor(this.screen, AppData.colorTheme);
        } else if (id == -108) {
            this.screen.startSync();
        }
    }

    public final void onReject(int id) {
        if (id == -113) FriendListScreen.clearSessionFor(this.screen);
    }
}
