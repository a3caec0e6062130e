/*
 * Dialog listener that, on accept, ends the screen's waiting state, clears its reload flag and
 * lays it out again; reject does nothing.
 */
package unnamed;

final class ScreenCloseListener implements Listener2 {
   private final StickerCategoryScreen screen;

   ScreenCloseListener(StickerCategoryScreen screen) {
      this.screen = screen;
   }

   public final void onAccept(int id) {
      this.screen.setWaiting(false);
      this.screen.needsReload = false;
      this.screen.refreshLayout();
   }

   public final void onReject(int id) {
   }
}
