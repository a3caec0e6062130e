/*
 * Receives a ChatMessage download's events. Completion stores the url and sets state -17, progress
 * events update the percentage, and failures set a state and error code by the error value. Both
 * end paths reset progress, clear the download, ask the listener to update the row with kind 2 and
 * refresh, and then call onDone on the message's callback if there is one.
 */
package unnamed;

final class DownloadCallback implements ResultCallback2 {

	private final ChatMessage owner;

	DownloadCallback(ChatMessage owner) {
		this.owner = owner;
	}

	@Override
	public final void onStringResult(String name, int code, String url) {
		owner.setUrl(url);
		owner.setState(-17);
		owner.progress = 0;
		DownloadManager dManager = null;
		ChatMessage.clearDownload(owner, dManager);
		if (owner.listener != null) {
			owner.listener.updateItem(2, owner.recordId, 0);
			owner.listener.refresh();
		}
		if (ChatMessage.getCallbackOf(owner) != null) {
			ChatMessage.getCallbackOf(owner).onDone(owner);
		}
	}

	@Override
	public final void onPairResult(long l1, long l2) {
		// Computed in long so large sizes do not overflow; example: 300 of 1200 gives 25. A zero
		// total throws ArithmeticException. The listener is told only when the whole percentage
		// changes.
		int i = (int) (l1 * 100L / l2);
		if (owner.listener != null && owner.progress != i) {
			owner.progress = i;
			owner.listener.updateItem(3, owner.recordId, 0);
		}
	}

	@Override
	public final void onIntResult(String name, int code, int error) {
		// -104 gives error code -201 and state -16; -106 gives state -12 and keeps the error code;
		// any other error gives -200 and -16.
		if (error == -104) {
			owner.errorCode = -201;
			owner.setState(-16);
		} else if (error == -106) {
			owner.setState(-12);
		} else {
			owner.errorCode = -200;
			owner.setState(-16);
		}
		owner.progress = 0;
		DownloadManager dManager = null;
		ChatMessage.clearDownload(owner, dManager);
		if (owner.listener != null) {
			owner.listener.updateItem(2, owner.recordId, 0);
			owner.listener.refresh();
		}
		if (ChatMessage.getCallbackOf(owner) != null) {
			ChatMessage.getCallbackOf(owner).onDone(owner);
		}
	}

}
