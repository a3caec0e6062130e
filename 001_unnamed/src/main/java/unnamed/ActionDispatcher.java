/*
 * Acts on an accepted FriendsScreen alert by the action code fixed at construction: -201 resets
 * the list, and -202 and -203 remove a friend with true or false; the code passed in is ignored.
 */
package unnamed;

final class ActionDispatcher implements Listener2 {

	private final int action;
	private final FriendsScreen owner;

	ActionDispatcher(FriendsScreen listScreen, int action) {
		this.owner = listScreen;
		this.action = action;
	}

	@Override
	public final void onAccept(int code) {
		if (action == -201) {
			FriendsScreen.resetList(owner);
		} else if (action == -202) {
			owner.removeFriend(true);
		} else if (action == -203) {
			owner.removeFriend(false);
		}
	}

	@Override
	public final void onReject(int code) {
	}

}
