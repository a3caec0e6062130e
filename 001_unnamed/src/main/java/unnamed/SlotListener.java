/*
 * Ignores acceptance; on rejection it sets the session owner's requestId to -1.
 */
package unnamed;

final class SlotListener implements Listener2 {
	private final Session session;

	SlotListener(Session session) {
		this.session = session;
	}

	public final void onAccept(int i) {
	}

	public final void onReject(int i) {
		Session.getOwner(session).requestId = -1;
	}
}
