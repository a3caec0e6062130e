package unnamed;

/** Receives image load events and updates the preview. */
final class ImageLoadCallback implements ImageCallback {

    private final ImageView owner;

    ImageLoadCallback(ImageView owner) {
        this.owner = owner;
    }

    public final void onImageLoaded(String key, Image2 image) {
        if (image != null) {
            ImageView.getPreview(this.owner).setImage(image.scaled(120, 120));
        } else {
            ImageView.getPreview(this.owner).setImage(Assets.fallbackFor(ImageView.getPreview(this.owner)));
        }
    }

    @Override
    public final void onMessage(String message) {
    }
}
