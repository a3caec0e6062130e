/*
 * Runnable that sends the owning chat room screen home when run.
 */
package unnamed;

final class ReturnHomeTask implements Runnable {
   private final ChatRoomScreen owner;

   ReturnHomeTask(ChatRoomScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.isEmpty();
   }
}
