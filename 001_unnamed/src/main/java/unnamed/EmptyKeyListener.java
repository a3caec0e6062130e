/*
 * Listener2 whose accept and reject callbacks and constructor argument are all ignored.
 */
package unnamed;

final class EmptyKeyListener implements Listener2 {

	public final void onAccept(int keyCode) {
	}

	public final void onReject(int keyCode) {
	}

	EmptyKeyListener(ChatHistoryDeleteListener chatHistoryDeleteListener) {
	}
}
