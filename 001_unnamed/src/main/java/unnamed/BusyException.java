/*
 * Checked exception whose message is "Busy" whatever id it is given.
 */
package unnamed;

public final class BusyException extends Exception {
    public BusyException(long id) {
        super("Busy");
    }
}
