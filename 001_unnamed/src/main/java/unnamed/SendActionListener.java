/*
 * On any command, pushes a Bundle with source 13, the owner's mode and its list items onto
 * MessageStack. It then caches the owner's friends in SyncManager and opens the share screen.
 */
package unnamed;

final class SendActionListener implements HandlerCallback {
	private final FriendListScreen2 owner;

	SendActionListener(FriendListScreen2 owner2) {
		owner = owner2;
	}

	public final void handleEvent(CommandEvent event) {
		Bundle bundle = new Bundle();
		bundle.setSource(13);
		bundle.setMode(FriendListScreen2.getScreenMode(owner));
		ItemList2 list = FriendListScreen2.getFriendList(owner);
		bundle.setItems(list.items);
		MessageStack.push(bundle);
		SyncManager.getInstance().setCachedList(owner.friends);
		DisplayManager.getInstance().showShareScreen(bundle);
	}
}
