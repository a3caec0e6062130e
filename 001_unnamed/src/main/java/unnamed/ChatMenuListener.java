/*
 * Handles the result of a menu screen opened from a FriendsScreen. onSuccess matches the picked
 * option's label against the screen's texts and runs the matching actions, and onFailure only
 * closes the menu. All three callbacks clear actionPending, so the screen accepts the next menu
 * action.
 */
package unnamed;

final class ChatMenuListener implements ViewCallback {

	private final ComposeScreen contact;
	private final FriendsScreen owner;

	ChatMenuListener(FriendsScreen mapScreen, ComposeScreen placeMenuScreen) {
		this.owner = mapScreen;
		this.contact = placeMenuScreen;
	}

	@Override
	public final void onSuccess(ComposeScreen screen, Option command) {
		// The label is trimmed, so surrounding spaces do not stop a match; the checks are separate
		// ifs, so a label that equals several texts runs each of their actions.
		String str = command.getLabel().trim();
		if (FriendsScreen.getInviteCommand(owner).getTitle().equals(str))
			owner.handleEvent(new CommandEvent(FriendsScreen.getInviteCommand(owner)));
		if (FriendsScreen.getFriendList(owner) != null) {
			FriendsScreen.getFriendList(owner).clearFocus();
		}
		if (FriendsScreen.getAddFriendText(owner).equals(str)) {
			owner.showAlert(Strings.get(176), Strings.get(336), -202);
		}
		if (FriendsScreen.getRemoveFriendText(owner).equals(str)) {
			owner.showAlert(Strings.get(176), Strings.get(337), -203);
		}
		if (FriendsScreen.getViewProfileText(owner).equals(str)) {
			// The selected item must be an AlertType2; its id picks the confirm text (shifted ids,
			// then -2, then a default), and CacheActionListener gets this listener to act on the
			// answer.
			AlertType2 selected = (AlertType2) FriendsScreen.getFriendList(owner).getSelectedItem();
			String str1;
			if (PlaceholderContact.isShifted(selected.getId()))
				str1 = "Bạn có muốn xóa tất cả tin nhắn của phòng này?";
			else if (selected.getId() == -2L)
				str1 = Strings.get(301);
			else
				str1 = Strings.get(221);
			DisplayManager.getUiHandler().showConfirm(Strings.get(176), str1, -1, new CacheActionListener(this));
		}
		// The menu screen is destroyed on each success path, after the chosen action has been
		// started.
		contact.destroy();
		owner.getMenuBar().repaint();
		owner.actionPending = false;
		if (FriendsScreen.getFriendList(owner) != null)
			FriendsScreen.getFriendList(owner).clearFocus();
	}

	@Override
	public final void onFailure(ComposeScreen screen) {
		contact.destroy();
		if (FriendsScreen.getFriendList(owner) != null)
			FriendsScreen.getFriendList(owner).clearFocus();
		owner.getMenuBar().repaint();
		owner.actionPending = false;
	}

	@Override
	public final void onCancel() {
		owner.getMenuBar().activate();
		FriendsScreen.refreshCommands(owner);
		owner.actionPending = false;
	}

	static FriendsScreen getOwner(ChatMenuListener listener) {
		return listener.owner;
	}

}
