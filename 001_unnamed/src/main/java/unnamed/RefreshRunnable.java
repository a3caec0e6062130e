/*
 * Repaints the given FriendsScreen each time it runs, on whatever thread runs it.
 */
package unnamed;

final class RefreshRunnable implements Runnable {

	private final FriendsScreen owner;

	RefreshRunnable(FriendsScreen display) {
		this.owner = display;
	}

	@Override
	public final void run() {
		owner.repaint();
	}

}
