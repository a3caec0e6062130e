/*
 * On rejection, clears the FriendInviteScreen's selection and then dispatches a DisplayManager
 * command when the mode is 177, or reloads the friend list otherwise; accepting does nothing.
 */
package unnamed;

final class ReloadAction implements Listener2 {

	private final FriendInviteScreen owner;

	ReloadAction(FriendInviteScreen display) {
		this.owner = display;
	}

	@Override
	public final void onAccept(int code) {
	}

	@Override
	public final void onReject(int code) {
		FriendInviteScreen.clearSelectionOf(owner);
		if (FriendInviteScreen.getMode(owner) == 177) {
			DisplayManager.getInstance().dispatchCommand();
		} else {
			FriendInviteScreen.getFriendList(owner).reload();
		}
	}

}
