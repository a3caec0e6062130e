/*
 * Runnable that hands the SendScreen's input text to its listener's onConnected, if a listener is
 * set.
 */
package unnamed;

final class NotifyShownTask implements Runnable {
   private final SendScreen owner;

   NotifyShownTask(SendScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      if (this.owner.getListener() != null) {
         this.owner.getListener().onConnected(this.owner.getInputText());
      }

   }
}
