/*
 * Accepting shuts the launcher down; rejecting asks the FriendsScreen's friend list to update
 * itself.
 */
package unnamed;

final class BackAction implements Listener2 {

	private final FriendsScreen owner;

	BackAction(FriendsScreen display) {
		this.owner = display;
	}

	@Override
	public final void onAccept(int code) {
		GameLauncher.shutdown();
	}

	@Override
	public final void onReject(int code) {
		FriendsScreen.getFriendList(owner).updateList();
	}

}
