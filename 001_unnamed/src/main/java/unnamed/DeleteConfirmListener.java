package unnamed;

final class DeleteConfirmListener implements Listener2 {
   private final ChooseFileScreen owner;

   DeleteConfirmListener(ChooseFileScreen owner) {
      this.owner = owner;
   }

   public final void onStart(int index) {
   }

   public final void onFinish(int index) {
      AppController.getUiHandler().showToast(Texts.get(35));
      if (this.owner.uploader != null) {
         this.owner.uploader.cancel();
      }

      ChooseFileScreen.dismissWaiting(this.owner);
      this.owner.freeMemory();
      AppController.getInstance().goBack();
   }
}
