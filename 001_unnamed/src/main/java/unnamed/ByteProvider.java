package unnamed;

/** Marker for what a cipher's init takes: a key, or a key with an IV. */
public interface ByteProvider {
}
