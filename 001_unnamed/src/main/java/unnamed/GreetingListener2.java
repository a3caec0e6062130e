/*
 * Handles a greeting entered from a chat room. A trimmed, non-empty value shows an alert and is
 * queued as a label change for the current chat. An empty one brings up a warning dialog, and null
 * is ignored. On failure the owner's menu is refreshed for the current chat id.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class GreetingListener2 implements StatusListener {
	private final SendScreen callback;
	private final ChatRoomScreen owner;

	GreetingListener2(ChatRoomScreen owner, SendScreen callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public final void onConnected(String data) {
		if (data == null) {
			return;
		}

		data = data.trim();
		if (!data.equals("")) {
			DisplayManager.showAlert(Strings.get(203), Strings.get(201));
			SyncManager.getInstance().queueLabelChange(
					AppData.getCurrentChat(), data);

		} else {

			DisplayManager.getUiHandler().showDialog(Strings.get(84),
					"Vui lòng nhập nội dung lời chào!", AlertType.WARNING,
					new ReloadListAction(this));
		}
	}

	public final void onFailed(String data) {
		ChatRoomScreen.refreshMenu(owner, AppData.getCurrentChatId());
	}

	static SendScreen getCallback(GreetingListener2 listener) {
		return listener.callback;
	}
}
