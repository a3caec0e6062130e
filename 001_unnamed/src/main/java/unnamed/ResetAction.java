/*
 * Rejecting sets the FriendsScreen's requestId to -1, the value SettingsListener compares against
 * response ids; accepting does nothing.
 */
package unnamed;

final class ResetAction implements Listener2 {

	private final FriendsScreen owner;

	ResetAction(FriendsScreen display) {
		this.owner = display;
	}

	@Override
	public final void onAccept(int code) {
	}

	@Override
	public final void onReject(int code) {
		owner.requestId = -1;
	}

}
