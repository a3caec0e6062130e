package unnamed;

import java.util.Vector;

/** Contact-list mode of the invite screen: once the sync has the friends or phone-book names, the list is built. */
final class FriendSyncCallback implements ResultCallback {
    private final FriendInviteScreen screen;

    FriendSyncCallback(FriendInviteScreen screen) {
        this.screen = screen;
    }

    public final void onResult(int type, AlertType2 item, String message, boolean success) {
    }

    public final boolean onListResult(int type, Vector items, String message, boolean success) {
        if (FriendInviteScreen.getMode(this.screen) == 174 || (type != 1 && type != 3)) return false;
        if (!success) {
            FriendInviteScreen.showMessage(Strings.get(84), message);
            return false;
        }
        if (FriendInviteScreen.loadContactsOf(this.screen)) {
            this.screen.reloadData();
            return true;
        }
        return false;
    }
}
