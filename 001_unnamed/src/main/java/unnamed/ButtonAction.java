package unnamed;

final class ButtonAction implements Listener2 {
	ButtonAction(MessageHandler messageHandler) {
	}

	public final void onProgress(int progress) {
	}

	public final void onDone(int records) {
	}
}
