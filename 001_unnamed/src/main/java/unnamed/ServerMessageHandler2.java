/*
 * Routes accepted packets by command. 101 with subcode 2, and 121, deliver incoming messages. 102
 * sets listed records to state -24. 142 loads ids and reloads the chat list. 181 stores
 * volumeLevel and dismisses one open screen. 301 hands over sync messages and 600 items. A
 * rejected 142 loads no ids and still reloads the list; other commands are ignored.
 */
package unnamed;

import java.util.Vector;

final class ServerMessageHandler2 implements ItemCallback {
	private final DisplayManager owner;

	ServerMessageHandler2(final DisplayManager owner) {
		this.owner = owner;
	}

	public final void onAccepted(final Packet pk) {
		short cmd = pk.getCommand();
		final int sub = pk.getSubCode();
		// Command 101 with any other subcode matches no branch and does nothing.
		if ((cmd == 101 && sub == 2)
				|| cmd == 121) {

			ChatMessageHandler chat = (ChatMessageHandler) pk.getPayload();
			if (chat != null)
				this.owner.onReceiveMessages(chat.getQueue());
			return;
		} else if (cmd == 102) {
			LongRecordReader a = (LongRecordReader) pk.getPayload();
			if (a == null)
				return;
			final LongList ids = a.getRecords();
			final long dialogId = a.getKey();
			for (int i = 0; i < ids.size(); i++) {
				final long recordId = ids.get(i);
				// The same dialog entry is looked up again for each record id.
				RequestQueue2 d = ChatCache.getInstance().getEntry(dialogId);
				if (d != null) {
					for (int k = 0; k < d.getItems().size(); ++k) {
						ChatMessage m = (ChatMessage) d.getItems().elementAt(k);
						if (m == null)
							continue;
						if (m.getRecordId() == recordId) {
							// An incoming message of type -205 in state -31 keeps its state; any
							// other match becomes -24. The scan stops at the first match.
							if (m.getType() == -205
									&& m.getState() == -31
									&& !m.isOutgoing()) {
							} else
								m.setState(-24);
							break;
						}
					}
				}
				// These two updates run for every listed id, even when there is no cache entry or
				// no matching message.
				SyncManager.getInstance().setCount(dialogId,
						4, recordId);
				ChatCache.getInstance().requestUpdate(recordId,
						-24);
				continue;
			}
			return;
		} else if (cmd == 142) {
			// Runs before the payload check, so it happens even with a null payload, the same as
			// in onRejected.
			DisplayManager.clearStopped(owner, false);
			final ListPayload o = (ListPayload) pk.getPayload();
			if (o != null) {
				final Vector tasks = o.getItems();
				if (tasks != null) {
					SyncManager.getInstance().loadIds(tasks);
					if (DisplayManager.getChatListScreen(this.owner) != null)
						DisplayManager.getChatListScreen(this.owner).reload();
				}
			}
			return;
		} else if (cmd == 181) {
			ListResponseHandler r = (ListResponseHandler) pk.getPayload();
			// The assignment stores volumeLevel even when the result is 0 or less and the method
			// returns. A positive result dismisses only the first open screen, checked in this
			// order: chat list, friends, profile edit, photo post.
			if (r == null || (AppData.volumeLevel = r.getResult()) <= 0)
				return;
			if (DisplayManager.getChatListScreen(this.owner) != null)
				DisplayManager.getChatListScreen(this.owner).onDismiss();
			else if (DisplayManager.getFriendsScreen(this.owner) != null)
				DisplayManager.getFriendsScreen(this.owner).onDismiss();
			else if (DisplayManager.getProfileEditScreen(this.owner) != null)
				DisplayManager.getProfileEditScreen(this.owner).onDismiss();
			else if (DisplayManager.getPhotoPostScreen(this.owner) != null)
				DisplayManager.getPhotoPostScreen(this.owner).onDismiss();

			return;
		} else if (cmd == 301) {
			final ChatMessageHandler d = (ChatMessageHandler) pk.getPayload();
			if (d == null)
				return;
			this.owner.onSyncMessages(d.getQueue());
			return;
		} else if (cmd == 600) {

			final ItemListLoader list = (ItemListLoader) pk.getPayload();
			if (list != null) {
				this.owner.processItems(list.getItems());
			}
			return;
		}

	}

	public final void onRejected(final Packet pk) {
		short cmd = pk.getCommand();
		if (cmd == 142) {
			DisplayManager.clearStopped(owner, false);
			// Passing null gives the sync manager no ids; the chat list is still reloaded so it
			// reflects that.
			SyncManager.getInstance().loadIds((Vector) null);
			if (DisplayManager.getChatListScreen(this.owner) != null)
				DisplayManager.getChatListScreen(this.owner).reload();

		}
	}

}
