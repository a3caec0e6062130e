/*
 * Unchecked exception with an optional message; as a RuntimeException it need not be declared or
 * caught.
 */
package unnamed;

public final class SecurityViolationException extends RuntimeException {
    public SecurityViolationException() {
        super();
    }

    public SecurityViolationException(final String s) {
        super(s);
    }
}
