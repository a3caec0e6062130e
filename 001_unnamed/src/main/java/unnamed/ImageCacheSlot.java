package unnamed;

class ImageCacheSlot {
    CachedImage cache = null;
    Size store = new Size();

    public ImageCacheSlot(ImageCache imageCache) {
    }
}
