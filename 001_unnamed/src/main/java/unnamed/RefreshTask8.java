/*
 * A Runnable that calls onFirstDisplay on the given friend list screen.
 */
package unnamed;

final class RefreshTask8 implements Runnable {
	private final FriendListScreen2 target;

	RefreshTask8(FriendListScreen2 screen) {
		target = screen;
	}

	public final void run() {
		target.onFirstDisplay();
	}
}
