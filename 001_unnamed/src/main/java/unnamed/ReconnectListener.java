/*
 * Rejecting the dialog frees the screen's memory and goes back; accepting does nothing.
 */
package unnamed;

final class ReconnectListener implements Listener2 {
   private final ChooseFileScreen owner;

   ReconnectListener(ChooseFileScreen owner) {
      this.owner = owner;
   }

   public final void onAccept(int index) {
   }

   public final void onReject(int index) {
      this.owner.freeMemory();
      DisplayManager.getInstance().goBack();
   }
}
