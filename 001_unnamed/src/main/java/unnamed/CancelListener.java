/*
 * Dialog listener that ignores accept; on reject it sets the screen's pending request id to -1 and
 * cancels the pending request if there is one.
 */
package unnamed;

final class CancelListener implements Listener2 {
   private final StickerCategoryScreen screen;

   CancelListener(StickerCategoryScreen screen) {
      this.screen = screen;
   }

   public final void onAccept(int id) {
   }

   public final void onReject(int id) {
      this.screen.pendingRequestId = -1;
      if(StickerCategoryScreen.getPendingRequest(this.screen) != null) {
         StickerCategoryScreen.getPendingRequest(this.screen).cancel();
      }

   }
}
