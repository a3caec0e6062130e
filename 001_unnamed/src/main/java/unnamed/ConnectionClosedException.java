/*
 * Checked exception that carries a fixed message and no cause.
 */
package unnamed;

public final class ConnectionClosedException extends Exception {
   public ConnectionClosedException() {
      super("Connection Not Open");
   }
}
