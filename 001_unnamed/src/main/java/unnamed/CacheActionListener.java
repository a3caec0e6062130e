/*
 * Accepting removes the selected friend from the FriendsScreen reached through the
 * ChatMenuListener's owner; rejecting does nothing.
 */
package unnamed;

final class CacheActionListener implements Listener2 {

    private final ChatMenuListener owner;

    CacheActionListener(ChatMenuListener owner) {
        this.owner = owner;
    }

    public final void onAccept(int index) {
        FriendsScreen.removeSelectedFriend(ChatMenuListener.getOwner(owner));
    }

    public final void onReject(int index) {
    }
}
