/*
 * Rejecting the dialog shows a toast, cancels any running uploader, dismisses the waiting
 * indicator on ChooseFileScreen, frees memory and goes back; accepting does nothing.
 */
package unnamed;

final class DeleteConfirmListener implements Listener2 {
   private final ChooseFileScreen owner;

   DeleteConfirmListener(ChooseFileScreen owner) {
      this.owner = owner;
   }

   public final void onAccept(int index) {
   }

   public final void onReject(int index) {
      DisplayManager.getUiHandler().showToast(Strings.get(35));
      if (this.owner.uploader != null) {
         this.owner.uploader.cancel();
      }

      ChooseFileScreen.dismissWaiting(this.owner);
      this.owner.freeMemory();
      DisplayManager.getInstance().goBack();
   }
}
