/*
 * Runnable that reports failure to the compose screen's listener, if one is set, and then disposes
 * the screen in every case.
 */
package unnamed;

final class Refresher implements Runnable {
   private final ComposeScreen owner;

   Refresher(ComposeScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      if(ComposeScreen.getListener(this.owner) != null) {
         ComposeScreen.getListener(this.owner).onFailure(this.owner);
      }

      this.owner.dispose();
   }
}
