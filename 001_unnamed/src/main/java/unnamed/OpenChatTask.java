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
        ChatRoomScreen.getScreen(ChatRoomListener.getChat(this.screen)).loadFriend();
        ChatRoomScreen.getScreen(ChatRoomListener.getChat(this.screen)).setLoading(true);
        ChatRoomScreen.getScreen(ChatRoomListener.getChat(this.screen)).updateView();
        ChatRoomScreen.getScreen(ChatRoomListener.getChat(this.screen)).saveState();
        ChatRoomScreen.openChat(ChatRoomListener.getChat(this.screen), this.friendId);
    }
}
