/*
 * Checked exception; wrapping a Throwable keeps only its message, not the cause.
 */
package unnamed;

public final class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }

    public AppException(Throwable throwable) {
        super(throwable.getMessage());
    }
}
