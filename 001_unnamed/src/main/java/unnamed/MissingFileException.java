/*
 * Checked exception for an absent file, always with one fixed message.
 */
package unnamed;

public final class MissingFileException extends Exception {
    public MissingFileException() {
        super("File not found");
    }
}
