/*
 * Shared background poller that loads one item's image through ImageManager and reports frame
 * indices to a ByteSink while it runs. start records the item and launches a thread if none
 * exists. run steps a GifImage through its frames, or ticks a still Image2 every 500 ms, starting
 * an ImageRequest whenever needsRefresh is set. It stops after 18 ticks unless forceLoad keeps it
 * going, caches frame 0 or the still as a thumbnail, then calls finish. stop and cancelRequest
 * abort the active request, and the volatile flags let other threads steer the loop.
 */
package unnamed;

public final class RequestPoller implements Runnable {

    private byte frame;
    /**
     * Counts loop passes; reaching 18 ends the loop unless forceLoad is set.
     */
    private int ticks;
    private int itemId;
    private short slot;
    private byte mediaType;
    private volatile boolean stopped;
    private volatile boolean forceLoad;
    /**
     * Asks the loop to start a new ImageRequest; this happens at most once per second.
     */
    private volatile boolean needsRefresh;
    private ByteSink listener;
    private static RequestPoller instance;

    static {
        instance = null;
    }
    private Thread thread;
    private ImageRequest activeRequest;
    private Context callback;
    private Context handler;

    private RequestPoller() {
        frame = 0;
        ticks = 0;
        itemId = -1;
        slot = -1;
        mediaType = -1;
        stopped = false;
        forceLoad = false;
        needsRefresh = false;
        listener = null;
        thread = null;
        activeRequest = null;
        callback = null;
        // A ResultListener bound to this poller, passed to every ImageRequest the loop creates.
        this.handler = new ResultListener(this);
    }

    public static synchronized RequestPoller getInstance() {
        if (instance == null) {
            instance = new RequestPoller();
        }
        return instance;
    }

    /**
     * Stops the current instance and drops it, so the next getInstance builds a new one with
     * default fields.
     */
    public static void reset() {
        if (instance != null) {
            instance.stop();
        }
        instance = null;
    }

    public final void setListener(ByteSink listener) {
        this.listener = listener;
    }

    public final void setCallback(Context callback) {
        this.callback = callback;
    }

    public final void start(int itemId, short slot, byte mediaType) {
        // A negative id or slot is rejected, and the listener, if any, is reset instead.
        if (itemId < 0 || slot < 0) {
            if (listener != null) {
                listener.reset();
                return;
            }
            return;
        }
        this.itemId = itemId;
        this.slot = slot;
        this.mediaType = mediaType;
        stopped = false;
        ticks = 0;

        // While a thread exists no new one starts. The stopped and ticks values reset above extend
        // that running loop, and its refresh step reads the new item fields.
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public final void stop() {
        // Setting stopped ends the loop at its next check, and clearing forceLoad stops it from
        // keeping the loop alive. The item fields return to -1 as in the constructor.
        stopped = true;
        forceLoad = false;
        needsRefresh = false;
        if (activeRequest != null) {
            activeRequest.stop2();
            ImageRequest.release();
            activeRequest = null;
        }
        frame = 0;
        ticks = 0;
        this.itemId = -1;
        this.slot = -1;
        this.mediaType = -1;
    }

    public final void cancelRequest() {
        needsRefresh = false;
        if (activeRequest != null) {
            activeRequest.stop2();
            ImageRequest.release();
            activeRequest = null;
        }
    }

    public final void pause() {
        cancelRequest();
    }

    /**
     * A refresh is flagged only while no request is active.
     */
    public final void flagPending() {
        if (activeRequest == null) {
            needsRefresh = true;
        }
    }

    public final void run() {
        long lastTime;
        Object result;
        // The item is captured at entry, so the thumbnail cache and the final remove use the item
        // this thread loaded even if start changes the fields meanwhile.
        final int loadedId = itemId;
        final short loadedSlot = slot;
        final byte loadedType = mediaType;
        if ((result = ImageManager.getInstance().loadImage(loadedId, loadedSlot, loadedType)) != null) {
            needsRefresh = true;
            lastTime = 0L;

            if (result instanceof GifImage) {
                GifImage gif = (GifImage) result;

                while ((!stopped && ticks < 18) || forceLoad) {
                    if (ChatMode.isValidType(this.mediaType)) {
                        long now = System.currentTimeMillis();
                        // lastTime starts at 0, so the first flagged refresh runs at once and
                        // later ones at most once every 1000 ms.
                        if (needsRefresh && now - lastTime > 1000L) {
                            lastTime = now;

                            String path;
                            // If ImageManager returns an empty path nothing is fetched, and
                            // needsRefresh stays set for a later pass.
                            if (!(path = ImageManager.getInstance().getString(itemId, slot, mediaType)).equals("")) {
                                if (!stopped) {
                                    // In the GIF branch a new request starts only when no
                                    // ImageRequest is active.
                                    if (!ImageRequest.isActive()) {
                                        needsRefresh = false;

                                        ImageRequest.release();
                                        activeRequest = ImageRequest.getInstance(this.handler);
                                        try {
                                            activeRequest.open(path);
                                            activeRequest.start2();
                                        } catch (Exception e) {
                                            // On failure the request is dropped and needsRefresh
                                            // is set again, so a retry happens at least a second
                                            // later.
                                            activeRequest = null;
                                            ImageRequest.release();
                                            needsRefresh = true;
                                        }

                                    }
                                }
                            }
                        }
                    }

                    if (listener != null) {
                        listener.writeByte(frame);
                    }

                    // The delay is read for the current frame before frame advances; with 4 frames
                    // the indices go 0, 1, 2, 3 and then wrap to 0.
                    int delay = gif.getDelay(frame);
                    frame++;
                    ticks++;

                    if (frame >= gif.getFrameCount()) {
                        frame = 0;
                    }

                    try {
                        Thread.currentThread();
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                    }
                }

                Image2 image;
                if ((image = gif.getFrame(0, false)) != null) {
                    Size size = new Size(image.getWidth(), image.getHeight());
                    ImageCache2.getInstance().putThumbnail(loadedId, loadedSlot, loadedType, image, size, (byte) 0);
                }

                if (listener != null) {
                    listener.finish();
                }
            } else if (result instanceof Image2) {
                Image2 image = (Image2) result;
                if (ChatMode.isValidType(this.mediaType)) {

                    while ((!stopped && ticks < 18) || forceLoad) {
                        // forceLoad pins ticks at 18, so the loop ends on the first pass after
                        // forceLoad is cleared.
                        if (forceLoad) {
                            ticks = 18;
                        }

                        long now = System.currentTimeMillis();
                        if (needsRefresh && now - lastTime > 1000L) {
                            lastTime = now;

                            String path;
                            if (!(path = ImageManager.getInstance().getString(itemId, slot, mediaType)).equals("")) {
                                if (!stopped) {
                                    needsRefresh = false;

                                    ImageRequest.release();
                                    activeRequest = ImageRequest.getInstance(this.handler);
                                    try {
                                        activeRequest.open(path);
                                        activeRequest.start2();
                                    } catch (Exception e) {
                                        activeRequest = null;
                                        ImageRequest.release();
                                        needsRefresh = true;
                                    }
                                }
                            }
                        }

                        if (listener != null) {
                            // A still image reports frame 0 on every 500 ms pass.
                            listener.writeByte((byte) 0);
                        }

                        ticks++;

                        try {
                            Thread.currentThread();
                            Thread.sleep(500L);
                        } catch (InterruptedException e) {
                        }
                    }

                    if (image != null) {
                        Size size = new Size(image.getWidth(), image.getHeight());
                        ImageCache2.getInstance().putThumbnail(loadedId, loadedSlot, loadedType, image, size, (byte) 0);
                    }

                    if (listener != null) {
                        listener.finish();
                    }
                }
            }
        } else if (listener != null) {
            listener.reset();
        }

        // Removing the item from ImageManager and clearing thread lets the next start launch a new
        // thread.
        ImageManager.getInstance().remove(loadedId);
        thread = null;
    }

    static boolean setForceLoad(RequestPoller poller, boolean forceLoad) {
        poller.forceLoad = forceLoad;
        return forceLoad;
    }

    static Context getCallback(RequestPoller poller) {
        return poller.callback;
    }
}
