package unnamed;

/** Records the use time of one cached image in the index, off the UI thread. */
final class NamedTaskThread extends Thread {
    private final ImageCache2 cache;
    private final String key;
    private final long time;

    NamedTaskThread(ImageCache2 cache, String key, long time) {
        this.cache = cache;
        this.key = key;
        this.time = time;
    }

    public final void run() {
        ImageCache2.putIndexEntry(this.cache, this.key, this.time);
    }
}
