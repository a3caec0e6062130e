/*
 * Runnable that reports onFailed(null) to the SendScreen's listener, if one is set.
 */
package unnamed;

final class NotifyHiddenTask implements Runnable {
   private final SendScreen owner;

   NotifyHiddenTask(SendScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      if (this.owner.getListener() != null) {
         this.owner.getListener().onFailed(null);
      }

   }
}
