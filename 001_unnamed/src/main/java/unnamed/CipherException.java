package unnamed;

/** Checked failure of a cipher's doFinal. */
public class CipherException extends Exception {
    public CipherException(String message) {
        super(message);
    }
}
