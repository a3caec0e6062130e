package unnamed;

/** Fetches the avatar at url off the UI thread; a cache hit is shown at once, else the listener shows it. */
final class AvatarFetchTask implements Runnable {
    private final Assets frame;
    private final String url;

    AvatarFetchTask(Assets frame, String url) {
        this.frame = frame;
        this.url = url;
    }

    public final void run() {
        Image2 av = ImageCache.getInstance().fetchImageDefault(this.url, 65, 100, AppData.cacheFileDir, new AvatarLoadListener(this.frame));
        if (av != null) this.frame.setAvatar(av.scaleTo(65, 65));
    }
}
