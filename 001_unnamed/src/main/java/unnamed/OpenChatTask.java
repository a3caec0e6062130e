/*
 * Runnable that resets the chat room screen for one friend: it cancels the screen's last action if
 * there is one, marks messages read, then clears the message list, sets it loading, resets its
 * scroll and invalidates it before refreshMenu gets the friend id. Each step reaches the screen
 * anew through ChatRoomListener.getChat.
 */
package unnamed;

final class OpenChatTask implements Runnable {
    private final long friendId;
    private final ChatRoomListener screen;

    OpenChatTask(ChatRoomListener listener, long friendId) {
        this.screen = listener;
        this.friendId = friendId;
    }

    public final void run() {
        if (ChatRoomScreen.getLastAction(ChatRoomListener.getChat(this.screen)) != null) {
            ChatRoomScreen.getLastAction(ChatRoomListener.getChat(this.screen)).cancel();
        }
        ChatRoomScreen.markRead();
        ChatRoomScreen.getList(ChatRoomListener.getChat(this.screen)).clear();
        ChatRoomScreen.getList(ChatRoomListener.getChat(this.screen)).setLoading(true);
        ChatRoomScreen.getList(ChatRoomListener.getChat(this.screen)).resetScroll();
        ChatRoomScreen.getList(ChatRoomListener.getChat(this.screen)).invalidate();
        ChatRoomScreen.refreshMenu(ChatRoomListener.getChat(this.screen), this.friendId);
    }
}
