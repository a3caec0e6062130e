/*
 * Cancel clears the owner's pending action to -1 and reloads the owner screen; selection does
 * nothing.
 */
package unnamed;

final class SelectionListener4 implements Listener2 {

	SelectionListener4(MainScreen2 owner) {
		this.owner = owner;
	}

	public final void onAccept(int optionIndex) {
	}

	public final void onReject(int optionIndex) {
		owner.pendingAction = -1;
		MainScreen2.reload(owner);
	}

	private final MainScreen2 owner;
}
