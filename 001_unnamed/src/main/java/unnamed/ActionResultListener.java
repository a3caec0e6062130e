/*
 * Reacts to action results for a chat room screen. Code 506 only refreshes the menu for the
 * current chat, and only when isList is set. Codes 12, 13, 14, 502 and 503 close the open dialog,
 * recompute chat permission and friend state from the returned item, show the message with a title
 * chosen by isList, and refresh the menu. List results are ignored.
 */
package unnamed;

import java.util.Vector;

/**
 * Callback for action results shown on the ChatRoomScreen.
 * Handles result codes 12, 13, 14, 502, 503 and 506.
 */
final class ActionResultListener implements ResultCallback {

    private final ChatRoomScreen owner;

    ActionResultListener(ChatRoomScreen owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onListResult(int type, Vector vector, String message, boolean success) {
        return false;
    }

    @Override
    public final void onResult(int actionType, AlertType2 item, String message, boolean isList) {
        String title;

        // Code 506 returns early, so it never dismisses the dialog or shows a message, even when
        // isList is false.
        if (actionType == 506) {
            if (isList) {
                ChatRoomScreen.refreshMenu(this.owner, AppData.getCurrentChatId());
            }
            return;
        }

        if (actionType == 12
                || actionType == 13
                || actionType == 14
                || actionType == 503
                || actionType == 502) {

            DisplayManager.dismissDialog();

            if (isList) {
                title = Strings.get(176);
            } else {
                title = Strings.get(84);
            }

            ChatRoomScreen.setCanChat(this.owner, ChatRoomScreen.isChatAllowed(this.owner, item));
            ChatRoomScreen.updateFriendState(this.owner, item.getId());
            ChatRoomScreen.showInfo(this.owner, title, message);
            ChatRoomScreen.refreshMenu(this.owner, AppData.getCurrentChatId());
        }
    }
}
