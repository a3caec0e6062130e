/*
 * Runnable that revalidates the friend screen when run.
 */
package unnamed;

final class TaskRunner implements Runnable {
   private final FriendScreen owner;

   TaskRunner(FriendScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.revalidate();
   }
}
