package unnamed;

class ImageCacheSlot {
    Focusable cache = null;
    Size store = new Size();

    public ImageCacheSlot(ImageCache imageCache) {
    }
}
