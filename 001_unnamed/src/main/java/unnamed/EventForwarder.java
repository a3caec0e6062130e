/*
 * Adapts a ChatRoomScreen to LengthSink: each written length is handed to AppContext.post as a
 * LengthWriteTask.
 */
package unnamed;

final class EventForwarder implements LengthSink {
    private final ChatRoomScreen owner;

    EventForwarder(ChatRoomScreen owner) {
        this.owner = owner;
    }

    public final void writeLength(long length) {
        AppContext.getInstance().post(new LengthWriteTask(this, length));
    }

    static ChatRoomScreen getOwner(EventForwarder forwarder) {
        return forwarder.owner;
    }
}
