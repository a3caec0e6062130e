/*
 * Holds one queued packet: a byte array with the offset and size of its payload, a timestamp, and
 * a Listener attached later with setHandler.
 */
package unnamed;

final class PendingPacket {
    private int flags;
    private long timestamp;
    private Listener handler;
    private byte[] data;
    private int offset;
    private int size;

    public PendingPacket(BlockCache cache, long timestamp, byte[] data, int offset, int flags, int size) {
        this.timestamp = timestamp;
        this.data = data;
        this.flags = flags;
        this.offset = offset;
        this.size = size;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Returns the stored array itself, not a copy, so any change made through it is seen by every
     * holder of this packet.
     */
    public final byte[] getData() {
        return this.data;
    }

    public final int getSize() {
        return size;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setHandler(Listener listener) {
        this.handler = listener;
    }

    public final Listener getHandler() {
        return this.handler;
    }
}
