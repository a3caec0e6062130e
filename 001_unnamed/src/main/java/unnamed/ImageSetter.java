/*
 * Runnable that, when the image is non-null, sets the screen's thumbnail to it scaled to 50 by 50,
 * and then refreshes the screen's details in every case.
 */
package unnamed;

final class ImageSetter implements Runnable {
   private final Image2 image;
   private final StickerCategoryScreen screen;

   ImageSetter(StickerCategoryScreen screen, Image2 image) {
      this.screen = screen;
      this.image = image;
   }

   public final void run() {
      if(this.image != null) {
         StickerCategoryScreen.getThumbnail(this.screen).setImage(this.image.scale(50, 50));
      }

      this.screen.refreshDetails();
   }
}
