/*
 * Image-load callback for the screen's preview. A loaded image is scaled to 360 by 360 and shown.
 * On failure the image is cleared, a fallback string is shown and the preview is repainted.
 */
package unnamed;

final class LoaderCallback implements Focusable {
   private final StickerCategoryScreen screen;

   LoaderCallback(StickerCategoryScreen screen) {
      this.screen = screen;
   }

   public final void onResult(String url, Image2 image) {
      if(image != null) {
         StickerCategoryScreen.getPreview(this.screen).setImage(image.scale(360, 360));
      }

   }

   public final void onFailure(String url) {
      StickerCategoryScreen.getPreview(this.screen).setImage((Image2)null);
      StickerCategoryScreen.getPreview(this.screen).setText(Strings.get(38));
      StickerCategoryScreen.getPreview(this.screen).repaint();
   }
}
