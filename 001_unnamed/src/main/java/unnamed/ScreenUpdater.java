/*
 * Runnable that repaints the sticker category screen when run.
 */
package unnamed;

final class ScreenUpdater implements Runnable {
   private final StickerCategoryScreen screen;

   ScreenUpdater(StickerCategoryScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.repaint();
   }
}
