/*
 * Routes input codes to FriendScreen's static helpers. Releasing -14 sends a request. Clearing -12
 * reloads the menu, resets the request id and syncs user data, -13 only syncs, and -11 only resets
 * the id. Other codes are ignored.
 */
package unnamed;

final class KeyActionHandler implements Listener2 {
    private final FriendScreen owner;

    KeyActionHandler(final FriendScreen friendScreen) {
        super();
        this.owner = friendScreen;
    }

    public final void onAccept(int inputOrder) {
        switch (inputOrder) {
            case -14: {
                FriendScreen.sendRequest(this.owner);
                break;
            }
        }
    }

    public final void onReject(int inputOrder) {
        switch (inputOrder) {
            case -12: {
                FriendScreen.reloadMenu(this.owner);
                FriendScreen.resetRequestId(this.owner, -1);
                // falls through to the sync of -13
            }
            case -13: {
                FriendScreen.syncUserData(this.owner);
                break;
            }
            case -11: {
                FriendScreen.resetRequestId(this.owner, -1);
                break;
            }
        }
    }
}
