package unnamed;

/** Exit question of the messages tab (command -104): quitting shuts down, else the list is redrawn. */
final class DeferredAction implements Listener2 {
    private final FriendsScreen owner;

    DeferredAction(FriendsScreen owner) {
        this.owner = owner;
    }

    public final void onAccept(int code) {
        GameLauncher.shutdown();
    }

    public final void onReject(int code) {
        FriendsScreen.getFriendList(this.owner).updateList();
    }
}
