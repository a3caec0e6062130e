package unnamed;

/**
 * Runs the chat room action given by its action code:
 *  - Block / Unblock a contact (ChatRoomScreen.setFriendBlocked)
 *  - Move contact to first / last in the queue
 */
final class MenuActionHandler implements Listener2 {

    private final ChatRoomScreen owner;
    private final int action;

    MenuActionHandler(ChatRoomScreen owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void onAccept(int index) {
        switch (this.action) {
            case -504: // Unblock friend
                ChatRoomScreen.setFriendBlocked(false);
                break;

            case -503: // Block friend
                ChatRoomScreen.setFriendBlocked(true);
                break;

            case -546: // Move to last position
                DataStore.getInstance().queueLast(this.owner.friendContact);
                break;

            case -545: // Move to first position
                DataStore.getInstance().queueFirst(this.owner.friendContact);
                break;
        }
    }

    @Override
    public final void onReject(int index) {
    }
}
