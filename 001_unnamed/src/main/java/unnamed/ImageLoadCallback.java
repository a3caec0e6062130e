/*
 * Sets the comment screen's image header from a load result. A loaded image is cropped to its
 * top-left 120 by 120 pixels, a null image falls back to icon "6", and failures are ignored.
 */
package unnamed;

/** Receives image load events and updates the preview. */
final class ImageLoadCallback implements Focusable {

    private final CommentScreen owner;

    ImageLoadCallback(CommentScreen owner) {
        this.owner = owner;
    }

    public final void onResult(String key, Image2 image) {
        if (image != null) {
            CommentScreen.getImageHeader(this.owner).setImage(Image2.crop(image, 0, 0, 120, 120));
        } else {
            CommentScreen.getImageHeader(this.owner).setImage(Colors.getIcon("6"));
        }
    }

    @Override
    public final void onFailure(String message) {
    }
}
