/*
 * Runnable that repaints the action menu panel when run.
 */
package unnamed;

final class ViewRefresher implements Runnable {
   private final ActionMenuPanel owner;

   ViewRefresher(ActionMenuPanel owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.repaint();
   }
}
