package unnamed;

final class EmptyKeyListener implements Listener2 {

	public final void onPressed(int keyCode) {
	}

	public final void onReleased(int keyCode) {
	}

	EmptyKeyListener(ChatHistoryDeleteListener chatHistoryDeleteListener) {
	}
}
