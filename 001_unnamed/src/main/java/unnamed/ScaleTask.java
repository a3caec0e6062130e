/*
 * Runnable that calls the ChatScreen's scale with 80, 80, 10, 10 and false.
 */
package unnamed;

final class ScaleTask implements Runnable {
   private final ChatScreen owner;

   ScaleTask(ChatScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.scale(80, 80, 10, 10, false);
   }
}
