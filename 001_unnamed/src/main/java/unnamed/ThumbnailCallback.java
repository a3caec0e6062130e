/*
 * Crops the top-left 120 by 120 of a loaded image onto the comment screen's image header; null
 * results and failures are ignored.
 */
package unnamed;

final class ThumbnailCallback implements Focusable {
    private final CommentScreen owner;

    ThumbnailCallback(final CommentScreen parentScreen) {
        super();
        this.owner = parentScreen;
    }

    public final void onResult(final String s, final Image2 image2) {
        if (image2 != null) {
            final Image2 crop = Image2.crop(image2, 0, 0, 120, 120);
            CommentScreen.getImageHeader(this.owner).setImage(crop);
        }
    }

    public final void onFailure(final String s) {
    }
}
