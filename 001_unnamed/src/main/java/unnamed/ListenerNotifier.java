/*
 * Runnable that reports success, passing the screen and the stored option, to the compose screen's
 * listener; it does nothing when no listener is set.
 */
package unnamed;

final class ListenerNotifier implements Runnable {
   private final Option event;
   private final ComposeScreen owner;

   ListenerNotifier(ComposeScreen owner, Option event) {
      this.owner = owner;
      this.event = event;
   }

   public final void run() {
      if(ComposeScreen.getListener(this.owner) != null) {
         ComposeScreen.getListener(this.owner).onSuccess(this.owner, this.event);
      }

   }
}
