/*
 * Receives the result of an image load for an AvatarLoader. A non-null image is set on the
 * loader's screen, a null image is ignored, and a failure makes the screen show its error.
 */
package unnamed;

final class CallbackAdapter implements Focusable {
        
        private final AvatarLoader owner;
        
        CallbackAdapter(AvatarLoader owner) {
            this.owner = owner;
        }
        
        public final void onResult(String url, Image2 loadedImage) {
            if (loadedImage != null) {
                AvatarLoader.getScreen(owner).setImage(loadedImage);
            }
        }
        
        public final void onFailure(String url) {
            AvatarLoader.getScreen(owner).showError();
        }

    }
