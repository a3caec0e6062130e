/*
 * Accepting shuts the launcher down; rejecting does nothing, and the DisplayManager argument is
 * ignored.
 */
package unnamed;

final class ExitListener implements Listener2 {

	ExitListener(DisplayManager display) {
	}

	@Override
	public final void onAccept(int code) {
		GameLauncher.shutdown();
	}

	@Override
	public final void onReject(int code) {
	}

}
