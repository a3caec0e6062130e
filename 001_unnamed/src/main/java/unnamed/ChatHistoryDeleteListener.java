/*
 * On confirmation, drops the cached chat entry of every group, saves the cache's dirty entries
 * with the last login time, and then shows an info dialog. Refusing does nothing.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.AlertType;

/** Confirm of the chat-room browser's "delete history": drops the saved messages of the listed rooms. */
final class ChatHistoryDeleteListener implements Listener2 {
	private final ChatRoomScreen2 screen;

	ChatHistoryDeleteListener(ChatRoomScreen2 screen) {
		this.screen = screen;
	}

	public final void onAccept(int id) {
		Vector rooms = ContactStore.getInstance().getGroups();
		// A null group list skips straight to saving.
		for (int i = 0; rooms != null && i < rooms.size(); i++) {
			ChatCache.getInstance().discardEntry((AlertType2) rooms.elementAt(i));
		}
		ChatCache.getInstance().saveDirty(AppData.lastLoginTime);
		DisplayManager.getUiHandler().showDialog(Strings.get(176), "Đã xóa lịch sử", AlertType.INFO, new EmptyKeyListener(this));
	}

	public final void onReject(int id) {
	}
}
