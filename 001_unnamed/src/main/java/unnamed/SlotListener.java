package unnamed;

final class SlotListener implements Listener2 {
	private final Session session;

	SlotListener(Session session) {
		this.session = session;
	}

	public final void onSuccess(int i) {
	}

	public final void onFailure(int i) {
		Session.getHolder(session).slotState = -1;
	}
}
