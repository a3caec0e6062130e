/*
 * Runnable that asks the shared image cache for the avatar of the screen's profile and passes the
 * image to the screen when the cache returns one at once.
 */
package unnamed;

final class AvatarLoader implements Runnable {
   private final StickerCategoryScreen screen;

   AvatarLoader(StickerCategoryScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      Image2 image;
      // A null result leaves the avatar unchanged here; the callback adapter built on this loader
      // goes with the request.
      if((image = ImageCache.getInstance().load(StickerCategoryScreen.getProfile(this.screen).getAvatarUrl(), -1, 100, AppData.cacheFileDir, new CallbackAdapter(this))) != null) {
         this.screen.setAvatar(image);
      }

   }

   static StickerCategoryScreen getScreen(AvatarLoader loader) {
      return loader.screen;
   }
}
