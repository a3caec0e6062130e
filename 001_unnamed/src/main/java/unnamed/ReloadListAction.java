/*
 * Rejecting calls onHide on the callback held by the GreetingListener2; accepting does nothing.
 */
package unnamed;

final class ReloadListAction implements Listener2 {

	private final GreetingListener2 owner;

	ReloadListAction(GreetingListener2 display) {
		owner = display;
	}

	@Override
	public final void onAccept(int code) {
	}

	@Override
	public final void onReject(int code) {
		GreetingListener2.getCallback(owner).onHide();
	}

}
