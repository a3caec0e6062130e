package unnamed;

/** Unchecked failure of a cipher (bad lengths, wrong state). */
public class BaseException extends RuntimeException {
    public BaseException() {
    }

    public BaseException(String message) {
        super(message);
    }
}
