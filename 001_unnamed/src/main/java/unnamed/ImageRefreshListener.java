package unnamed;

/** Shows the loaded profile avatar in the "me" tab at 120 by 120; a failure keeps the default. */
final class ImageRefreshListener implements Focusable {
    private final PhotoPostScreen screen;

    ImageRefreshListener(PhotoPostScreen screen) {
        this.screen = screen;
    }

    public final void onResult(String url, Image2 image) {
        if (image != null && PhotoPostScreen.getImageHolder(this.screen) != null) {
            PhotoPostScreen.getImageHolder(this.screen).setImage(image.getScaled(120, 120));
        }
    }

    public final void onFailure(String url) {
    }
}
