package unnamed;

/**
 * Receives a stored chat message that the server reported as seen (ChatCache.requestUpdate, which
 * reads it with kind -102) and writes it back with state -24.
 */
final class ChatCacheListener implements Listener {
    private final ChatCache cache;

    ChatCacheListener(ChatCache cache) {
        this.cache = cache;
    }

    public final void onData(long recordId, byte[] data, int kind) {
        if (kind != -102 || data == null || data.length == 0) return;
        try {
            ChatMessage message = ChatMessage.fromBytes(data);
            if (message != null && message.getState() != -24) {
                message.setState(-24);
                BlockCache.getInstance().updateBlock(recordId, message.toBytes());
            }
        } catch (Exception e) {
        }
    }
}
