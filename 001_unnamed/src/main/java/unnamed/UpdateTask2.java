/*
 * Wraps the owner's refresh call in a Runnable.
 */
package unnamed;

final class UpdateTask2 implements Runnable {

	UpdateTask2(MainScreen2 owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.refresh();
	}

	private final MainScreen2 owner;
}
