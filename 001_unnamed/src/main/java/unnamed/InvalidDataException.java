/*
 * Checked exception for invalid data. Only the no-argument constructor sets a message.
 */
package unnamed;

public final class InvalidDataException extends Exception {
    public InvalidDataException(final byte b) {
    }

    public InvalidDataException() {
        super("Invalid data");
    }
}
