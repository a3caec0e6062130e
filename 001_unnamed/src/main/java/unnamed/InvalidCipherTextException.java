package unnamed;

/** Thrown when decrypted data does not end in a valid pad block. */
public final class InvalidCipherTextException extends CipherException {
    public InvalidCipherTextException(String message) {
        super(message);
    }
}
