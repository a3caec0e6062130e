package unnamed;

/** Follows the open chat room's message queue: a new message scrolls to the end, other changes repaint. */
final class ChatLoadListener implements ListModelBase {
	private final ChatRoomScreen owner;

	ChatLoadListener(ChatRoomScreen owner) {
		this.owner = owner;
	}

	public final void updateItem(int type, long recordId, int index) {
		if (type == 1)
			owner.scrollTail();
		else
			ChatRoomScreen.getChatForm(owner).repaint();
	}

	public final void refresh() {
		ChatRoomScreen.getChatForm(owner).repaint();
	}
}
