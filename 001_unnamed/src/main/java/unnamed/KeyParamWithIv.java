/*
 * Pairs a ByteProvider with its own copy of a byte array. The public constructor copies the whole
 * array, so later writes to the caller's array are not seen, and a null array throws
 * NullPointerException.
 */
package unnamed;

public final class KeyParamWithIv implements ByteProvider {

    private byte[] data;
    
    private ByteProvider wrapped;
    
    public KeyParamWithIv(ByteProvider cp, byte[] bytes) {
        this(cp, bytes, 0, bytes.length);
    }

    private KeyParamWithIv(ByteProvider cp, byte[] bytes, int offset, int length) {
        data = new byte[length];

        wrapped  = cp;
        
        System.arraycopy(bytes, 0, data, 0, length);
    }
    
    public final byte[] getData() {
        return data;
    }

    public final ByteProvider getWrapped() {
        return wrapped;
    }
}
