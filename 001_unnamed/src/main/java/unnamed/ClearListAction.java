/*
 * Rejecting the alert while the FriendInviteScreen is on page 1 calls showFriends with null;
 * accepting does nothing.
 */
package unnamed;

import java.util.Vector;

final class ClearListAction implements Listener2 {

	private final FriendInviteScreen owner;

	ClearListAction(FriendInviteScreen friendInviteScreen) {
		this.owner = friendInviteScreen;
	}

	@Override
	public final void onAccept(int code) {
	}

	@Override
	public final void onReject(int code) {
		if (FriendInviteScreen.getPage(owner) == 1)
			owner.showFriends((Vector) null);
	}

}
