package unnamed;

/** The AES engine under the name the ECB caller (RequestQueue2.encryptBytes) uses. */
public final class SimpleEngine extends ChainEngine {
}
