/*
 * Exception built on BaseException, with or without a message.
 */
package unnamed;

public final class StatusException extends BaseException {
    public StatusException() {
    }

    public StatusException(String message) {
        super(message);
    }
}
