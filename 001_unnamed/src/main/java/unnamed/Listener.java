/*
 * Declares one callback, onData, taking a long, a byte array and an int.
 */
package unnamed;

public interface Listener {
    void onData(long l, byte[] b, int n);
}
