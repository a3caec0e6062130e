package unnamed;

final class ReconnectListener implements Listener2 {
   private final ChooseFileScreen owner;

   ReconnectListener(ChooseFileScreen owner) {
      this.owner = owner;
   }

   public final void onStart(int index) {
   }

   public final void onFinish(int index) {
      this.owner.freeMemory();
      AppController.getInstance().goBack();
   }
}
