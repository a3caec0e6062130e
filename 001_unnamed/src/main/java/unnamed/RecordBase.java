/*
 * Holds an optional Request and an index. The getters forward to the request, or return -1 (0 for
 * getCount) when none is set. transform returns buffers unchanged unless the request's kind is 2.
 * In that case it derives a key from KeyProvider's key, the request seed and the request offset,
 * then mixes the buffer with it.
 */
package unnamed;

public class RecordBase {

    protected Request request;

    protected int index;

    public RecordBase() {
        this.request = null;
        this.index = 0;
    }

    public final Request getRecord() {
        return this.request;
    }

    public final int getIndex() {
        return this.index;
    }

    public final short getType() {
        if (this.request != null) {
            return this.request.getType();
        }
        return -1;
    }

    public final int getSize() {
        if (this.request != null) {
            return this.request.getSize();
        }
        return -1;
    }

    public final byte getKind() {
        if (this.request != null) {
            return this.request.getKind();
        }
        return -1;
    }

    public final int getWidth() {
        if (this.request != null) {
            return this.request.getWidth();
        }
        return -1;
    }

    public final int getOffset() {
        if (this.request != null) {
            return this.request.getOffset();
        }
        return -1;
    }

    public final int getMode() {
        if (this.request != null) {
            return this.request.getMode();
        }
        return -1;
    }

    /**
     * Unlike the other getters, this falls back to 0 rather than -1, so a missing request reads as
     * empty.
     */
    public final int getCount() {
        if (this.request != null) {
            return this.request.getCount();
        }
        return 0;
    }

    protected final byte[] transform(final Request request, final byte[] buffer) {
        // A null or empty buffer is returned before the request is touched. Any other buffer
        // requires a non-null request.
        if (buffer == null || buffer.length <= 0) {
            return buffer;
        }

        final byte kind = request.getKind();

        // Builds the key step by step: key bytes mixed with the seed's bytes, that result mixed
        // with the offset's bytes, and finally the buffer mixed with the outcome. Changing this
        // order changes the output.
        if (kind == 2) {
            final byte[] bytes = KeyProvider.getKey().getBytes();
            final byte[] intToBytes = BinaryCodec.intToBytes(request.getSeed());
            final byte[] mix = CryptoItem.mix(bytes, intToBytes);
            final byte[] intToBytes2 = BinaryCodec.intToBytes(request.getOffset());
            return CryptoItem.mix(buffer, CryptoItem.mix(mix, intToBytes2));
        }
        return buffer;
    }
}
