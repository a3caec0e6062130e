/*
 * Rejection handler for an alert on a FriendInviteScreen, chosen by the request type. On page 1 a
 * FriendListRequest just shows friends with null. A FriendResponseRequest in mode -4 removes the
 * pending friend from the sync data, the list and the contact store. Accepting does nothing.
 */
package unnamed;

import java.util.Vector;

final class LeaveRoomAction implements Listener2 {

	private final Response listener;
	private final int mode;
	private final FriendInviteScreen owner;

	LeaveRoomAction(FriendInviteScreen display, Response response, int mode) {
		this.owner = display;
		this.listener = response;
		this.mode = mode;
	}

	@Override
	public final void onAccept(int code) {
	}

	@Override
	public final void onReject(int code) {
		if (FriendInviteScreen.getPage(owner) == 1 && listener instanceof FriendListRequest) {
			owner.showFriends((Vector) null);
			return;
		}
		if (listener instanceof FriendResponseRequest && mode == -4) {
			// Order: mark the friend with the flag, save the friends, lower the pending count, and
			// then remove the row at pendingIndex, which must still point at that friend's row
			// because removal goes by index, not id.
			SyncManager.getInstance().updateWithFlag(owner.pendingFriend, true);
			SyncManager.getInstance().saveFriends(AppData.lastLoginTime);
			SyncManager.getInstance().decrementPending(owner.pendingFriend.getId());
			FriendInviteScreen.getFriendList(owner).getModel().removeAt(owner.pendingIndex);
			if (FriendInviteScreen.getFriendList(owner).getModel().getCount() <= 0) {
				FriendInviteScreen.getFriendList(owner).showEmpty(Strings.get(399), Colors.getImage("11"));
			}
			if (ContactStore.getInstance().getContacts() != null) {
				Vector cMusicList = ContactStore.getInstance().getContacts();
				// Stops at the first matching id, so removing an element never shifts an index
				// that is still to be read.
				for (int i = 0; i < cMusicList.size(); i++) {
					AlertType2 fInfo = (AlertType2) cMusicList.elementAt(i);
					if (fInfo.getId() == owner.pendingFriend.getId()) {
						cMusicList.removeElementAt(i);
						break;
					}
				}
			}
		}
	}

}
