/*
 * Checked exception that always carries the same fixed message.
 */
package unnamed;

public final class NetworkUnavailableException extends Exception {

    public NetworkUnavailableException() {
        super("Net work not found");
    }
}
