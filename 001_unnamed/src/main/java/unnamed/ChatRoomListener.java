package unnamed;

/** Owner of an OpenChatTask: the chat room screen it reopens. */
final class ChatRoomListener {
    private final ChatRoomScreen chat;

    ChatRoomListener(ChatRoomScreen chat) {
        this.chat = chat;
    }

    static ChatRoomScreen getChat(ChatRoomListener listener) {
        return listener.chat;
    }
}
