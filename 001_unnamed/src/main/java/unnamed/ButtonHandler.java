/*
 * Handles the result of a ComposeScreen opened for a FriendScreen: it closes the screen it was
 * built with and refreshes the owner's menu, and on success sets the friend's follow state from
 * which of the two commands was chosen.
 */
package unnamed;

final class ButtonHandler implements ViewCallback {
	private final ComposeScreen screen;
	private final Option okCommand;
	private final Option cancelCommand;
	private final FriendScreen owner;

	ButtonHandler(FriendScreen owner, ComposeScreen screen, Option okCommand,
			Option cancelCommand) {
		this.owner = owner;
		this.screen = screen;
		this.okCommand = okCommand;
		this.cancelCommand = cancelCommand;
	}

	/**
	 * The screen parameter is not used; the screen from the constructor is destroyed. A command
	 * matching neither okCommand nor cancelCommand only closes and refreshes.
	 */
	public final void onSuccess(ComposeScreen screen, Option command) {
		ButtonHandler flag = this;
		this.screen.destroy();
		owner.getMenu().refresh();
		if (command.equals(okCommand)) {
			owner.setFollowState(FriendScreen.getFriend(flag.owner), true);
		} else if (command.equals(cancelCommand)) {
			owner.setFollowState(FriendScreen.getFriend(flag.owner), false);
		}
	}

	public final void onFailure(ComposeScreen screen) {
		this.screen.destroy();
		owner.getMenu().refresh();
	}

	public final void onCancel() {
		FriendScreen.reloadMenu(owner);
	}
}
