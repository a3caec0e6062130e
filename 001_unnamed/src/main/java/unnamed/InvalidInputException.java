/*
 * Checked exception for rejected input, with or without a message.
 */
package unnamed;

public final class InvalidInputException extends Exception {
   public InvalidInputException() {
   }

   public InvalidInputException(String message) {
      super(message);
   }
}
