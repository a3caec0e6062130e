/*
 * Dialog listener that shuts the whole app down on accept and ignores reject.
 */
package unnamed;

final class ExitAppListener implements Listener2 {
   ExitAppListener(ActionMenuPanel owner) {
   }

   public final void onAccept(int id) {
      GameLauncher.shutdown();
   }

   public final void onReject(int id) {
   }
}
