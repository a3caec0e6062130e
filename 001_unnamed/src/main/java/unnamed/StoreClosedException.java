/*
 * Checked exception whose message always says the store is not open.
 */
package unnamed;

public final class StoreClosedException extends Exception {
    public StoreClosedException(byte b) {
        super("Store not open");
    }
}
