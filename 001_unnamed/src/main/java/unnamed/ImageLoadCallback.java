package unnamed;

/** Receives image load events and updates the preview. */
final class ImageLoadCallback implements Focusable {

    private final CommentScreen owner;

    ImageLoadCallback(CommentScreen owner) {
        this.owner = owner;
    }

    public final void onResult(String key, Image2 image) {
        if (image != null) {
            CommentScreen.getPreview(this.owner).setImage(image.scaled(120, 120));
        } else {
            CommentScreen.getPreview(this.owner).setImage(Assets.fallbackFor(CommentScreen.getPreview(this.owner)));
        }
    }

    @Override
    public final void onFailure(String message) {
    }
}
