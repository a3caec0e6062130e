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

	public final void onStart(int code) {
	}

	public final void onComplete(int code) {

		if (DisplayManager.getChatScreen(owner) == null
				|| GameState.getCurrentChatId() != this.userId) {
			for (int i = MessageStack.size() - 1; i >= 0; --i) {
				SaveDialog m = MessageStack.get(i);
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
			DisplayManager.getChatScreen(owner).closeChat();
		}
		GameState.clearSecondaryChat(null);
	}

}
