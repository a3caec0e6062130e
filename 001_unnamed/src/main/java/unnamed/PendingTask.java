package unnamed;

/**
 * One queued job of the sticker cache's worker: its type (1 delete a category, 2 load the category
 * list, 3 load one category's items, 4 save the user's list, 5 store a sticker record, 6 store
 * items), the id it acts on, an extra value handed back to the listener, data and a flag.
 */
final class PendingTask {
    private final byte[] bytes;
    private final int id;
    private final int extra;
    private final byte type;
    private final ItemsListener listener;
    private byte flag;

    PendingTask(StickerCache cache, byte[] bytes, int id, int extra, byte type, ItemsListener listener) {
        this.bytes = bytes;
        this.id = id;
        this.extra = extra;
        this.type = type;
        this.listener = listener;
    }

    final byte[] getBytes() {
        return this.bytes;
    }

    final int getId() {
        return this.id;
    }

    final int getExtra() {
        return this.extra;
    }

    final byte getType() {
        return this.type;
    }

    final ItemsListener getListener() {
        return this.listener;
    }

    final byte getFlag() {
        return this.flag;
    }

    final void setFlag(byte flag) {
        this.flag = flag;
    }
}
