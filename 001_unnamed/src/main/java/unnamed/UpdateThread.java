package unnamed;

/** Writes the image-cache index off the UI thread. */
final class UpdateThread extends Thread {
    private final ImageCache2 cache;

    UpdateThread(ImageCache2 cache) {
        this.cache = cache;
    }

    public final void run() {
        ImageCache2.persistIndex(this.cache);
    }
}
