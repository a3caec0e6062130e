/*
 * Checked exception carrying a fixed message about unsupported chat content.
 */
package unnamed;

public final class ChatNotSupportedException extends Exception {
   public ChatNotSupportedException() {
      super("ChatContent Not Support");
   }
}
