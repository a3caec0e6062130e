/*
 * Rejecting calls the ChatMessage handler's onDone with the message, if a handler is set;
 * accepting does nothing.
 */
package unnamed;

final class ReleaseAction implements Listener2 {

	private final ChatMessage owner;

	ReleaseAction(ChatMessage owner) {
		this.owner = owner;
	}

	@Override
	public final void onAccept(int code) {
	}

	@Override
	public final void onReject(int code) {
		if (ChatMessage.getHandlerOf(owner) != null) {
			ChatMessage.getHandlerOf(owner).onDone(owner);
		}
	}

}
