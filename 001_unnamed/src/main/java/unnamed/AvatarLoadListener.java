package unnamed;

/** Shows the loaded profile avatar on the form, scaled to 65 by 65; a failure keeps the default. */
final class AvatarLoadListener implements Focusable {
    private final Assets frame;

    AvatarLoadListener(Assets frame) {
        this.frame = frame;
    }

    public final void onResult(String url, Image2 image) {
        if (image != null) this.frame.setAvatar(image.scaleTo(65, 65));
    }

    public final void onFailure(String url) {
    }
}
