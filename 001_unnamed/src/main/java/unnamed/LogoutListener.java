/*
 * Handles a confirmation choice for a chat mode. On accept, it releases the player's group picker
 * if one exists and sends a -214 chat message. The message carries the display name, the current
 * login, the current chat, the local time in seconds, and the mode's name, session id, length and
 * type. It then removes one stacked bundle and dispatches a command. On reject, it resets the
 * player.
 */
package unnamed;

final class LogoutListener implements Listener2 {
	private final ChatMode mode;
	private final ResultHandler2 handler;

	LogoutListener(ResultHandler2 handler1, ChatMode mode) {
		handler = handler1;
		this.mode = mode;
	}

	public final void onAccept(int i) {
		if (StickerGroupScreen.getGroupPicker(ResultHandler2.getPlayer(handler)) != null)
			StickerGroupScreen.getGroupPicker(ResultHandler2.getPlayer(handler)).release();
		ChatCache.sendChatMessage(AppData.displayName, AppData.lastLoginTime, AppData.getCurrentChatId(), DateUtil
				.toLocalSeconds(DateUtil.currentSeconds()), -214, mode.getName(), mode.getSessionId(),
				mode.getLength(), mode.getType());
		// Scans from the top, so only the most recent bundle with code 30 and mode 160 is removed.
		for (int k = MessageStack.size() - 1; k >= 0; k--) {
			Bundle eofbo1 = MessageStack.get(k);
			if (eofbo1 != null && eofbo1.getCode() == 30 && eofbo1.getMode() == 160) {
				MessageStack.removeAt(k);
				break;
			}
		}

		DisplayManager.getInstance().dispatchCommand();
	}

	public final void onReject(int i) {
		ResultHandler2.getPlayer(handler).reset();
	}
}
