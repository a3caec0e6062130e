package unnamed;

final class ExitAppListener implements Listener2 {
   ExitAppListener(ListHost owner) {
   }

   public final void onConfirm(int id) {
      GameLauncher.shutdown();
   }

   public final void onCancel(int id) {
   }
}
