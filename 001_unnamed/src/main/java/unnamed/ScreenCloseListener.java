package unnamed;

final class ScreenCloseListener implements Listener2 {
   private final StickerCategoryScreen screen;

   ScreenCloseListener(StickerCategoryScreen screen) {
      this.screen = screen;
   }

   public final void onConfirm(int id) {
      this.screen.setWaiting(false);
      this.screen.loading = false;
      this.screen.refreshLayout();
   }

   public final void onCancel(int id) {
   }
}
