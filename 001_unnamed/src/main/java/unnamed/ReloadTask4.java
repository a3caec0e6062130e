/*
 * A Runnable that calls refresh on the held screen each time it runs.
 */
package unnamed;

final class ReloadTask4 implements Runnable {

	private final RefreshableScreen target;

	ReloadTask4(RefreshableScreen q) {
		target = q;
	}

	public final void run() {
		target.refresh();
	}
}
