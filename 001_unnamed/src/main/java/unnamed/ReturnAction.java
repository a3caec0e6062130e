/*
 * Accepting calls GameLauncher.sendPing; rejecting does nothing, and the DisplayManager argument
 * is ignored.
 */
package unnamed;

final class ReturnAction implements Listener2 {

	ReturnAction(DisplayManager display) {
	}

	@Override
	public final void onAccept(int code) {
		GameLauncher.sendPing();
	}

	@Override
	public final void onReject(int code) {
	}

}
