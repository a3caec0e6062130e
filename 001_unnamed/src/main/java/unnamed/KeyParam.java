package unnamed;

/** A cipher key; the constructor keeps its own copy. */
public final class KeyParam implements ByteProvider {
    private byte[] key;

    public KeyParam(byte[] key) {
        this.key = new byte[key.length];
        System.arraycopy(key, 0, this.key, 0, key.length);
    }

    public final byte[] getKey() {
        return key;
    }
}
