package unnamed;

final class ClearTargetListener implements Listener2 {
   private final StickerCategoryScreen screen;

   ClearTargetListener(StickerCategoryScreen screen) {
      this.screen = screen;
   }

   public final void onConfirm(int id) {
   }

   public final void onCancel(int id) {
      this.screen.selectedIndex = -1;
      if(StickerCategoryScreen.getPendingRequest(this.screen) != null) {
         StickerCategoryScreen.getPendingRequest(this.screen).cancel();
      }

   }
}
