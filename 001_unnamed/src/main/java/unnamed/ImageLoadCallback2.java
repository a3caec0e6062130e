/*
 * Applies a loaded user image to the comment screen, scaled to 65 by 65. Success and failure both
 * clear isLoadingImage and refresh the image view if a reload was pending; a null image changes
 * nothing.
 */
package unnamed;

final class ImageLoadCallback2 implements Focusable {
    private final CommentScreen owner;

    ImageLoadCallback2(final CommentScreen commentScreen) {
        super();
        this.owner = commentScreen;
    }

    public final void onResult(final String s, final Image2 image2) {
        if (image2 != null) {
            final Image2 scale = image2.scale(65, 65);
            CommentScreen.getUserInfo(this.owner).setImage(scale);
            this.owner.isLoadingImage = false;
            if (this.owner.pendingImageReload) this.owner.refreshImageView();
        }
    }

    public final void onFailure(final String s) {
        this.owner.isLoadingImage = false;
        if (this.owner.pendingImageReload) this.owner.refreshImageView();
    }
}
