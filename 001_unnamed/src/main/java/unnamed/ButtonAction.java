/*
 * Listener2 whose constructor ignores its argument and whose two callbacks do nothing.
 */
package unnamed;

final class ButtonAction implements Listener2 {
	ButtonAction(MessageHandler messageHandler) {
	}

	public final void onAccept(int progress) {
	}

	public final void onReject(int records) {
	}
}
