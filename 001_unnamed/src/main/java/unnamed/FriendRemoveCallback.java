/*
 * Dialog listener whose accept does nothing. On reject it exits the chat room if that room is open
 * on userId; otherwise it removes the first alert for friendId from MessageStack. Either way it
 * then clears the secondary chat.
 */
package unnamed;

final class FriendRemoveCallback implements Listener2 {
	private final long userId;
	private final long friendId;
	private final DisplayManager owner;

	FriendRemoveCallback(final DisplayManager owner, final long userId,
			final long x) {
		this.owner = owner;
		this.userId = userId;
		this.friendId = x;
	}

	public final void onAccept(int code) {
	}

	public final void onReject(int code) {

		if (DisplayManager.getChatRoomScreen(owner) == null
				|| AppData.getCurrentChatId() != this.userId) {
			// Scans from the top of the stack down, so removeAt cannot shift entries not yet
			// visited; it stops after the first match.
			for (int i = MessageStack.size() - 1; i >= 0; --i) {
				Bundle m = MessageStack.get(i);
				if (m == null)
					continue;
				if (m.getType() != 3)
					continue;
				AlertType2 a = (AlertType2) m.get("FRIEND");
				if (a == null)
					continue;
				if (a.getId() == this.friendId) {
					MessageStack.removeAt(i);
					break;
				}

			}

		} else {
			DisplayManager.getChatRoomScreen(owner).onExit();
		}
		AppData.clearSecondaryChat(null);
	}

}
