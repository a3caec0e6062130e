/*
 * Process-wide singleton that serves item images and cache paths by numeric id. loadImage returns
 * a cached object when present. Otherwise it loads a GifImage from a URL for error codes 2 and 5,
 * reads and scales a still Image2 from a stream for other codes, and hands the id to ImageCache
 * when no URL is known yet. getString queues a level request for a missing path and records it in
 * pending, so repeated calls for the same id send only one request.
 */
package unnamed;

import java.io.InputStream;

public final class ImageManager {
    private static ImageManager instance = null;
    private KeyedCache cache;
    private ItemCallback listener = new ForwardingListener2(this);
    /**
     * Maps a request sequence number to the image id it was sent for.
     */
    private LongHashTable pending;

    private ImageManager() {
        this.cache = new KeyedCache();
        this.pending = new LongHashTable();
    }

    /**
     * Synchronized lazy creation, so concurrent first callers all share one instance.
     */
    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    public final synchronized void remove(int id) {
        this.cache.remove(id);
    }

    public final String getString(int id, short flags, byte errCode) {
        String p;
        // A path that is already known is returned without any request.
        if (StreamUtil.hasText(p = ErrorText.getCachePath(id, flags, errCode, ""))) return p;
        // containsValue scans the stored ids, so an id that is already waiting is not requested
        // again; the caller gets "" until the path arrives.
        if (!this.pending.containsValue(id)) {
            RequestPacket rp = RequestPacket.createLevelRequest(id, this.listener);
            RequestQueue.getInstance().add(rp);
            this.pending.put(rp.getSequence(), id);
        }
        return "";
    }

    public final Object loadImage(int id, short flags, byte errCode) {
        if (this.cache.containsKey(id)) {
            return this.cache.get(id);
        }
        // Codes 2 and 5 go through GifImage, which getCachedImage later reads frame by frame.
        if (errCode == 2 || errCode == 5) {
            String url;
            if (StreamUtil.hasText(url = ErrorText.getUrl(id, flags, errCode, ""))) {
                GifImage loaded = new GifImage(url);
                loaded.enableScaling(true);
                try {
                    loaded.load(false);
                    if (this.cache.size() > 0) this.cache.removeAt(0);
                    this.cache.put(id, loaded);
                    return loaded;
                } catch (Exception e) {
                    // Load failures, including running out of memory, give null and leave the
                    // cache unchanged.
                    return null;
                } catch (OutOfMemoryError e2) {
                    return null;
                }
            }
            // With no URL yet, ImageCache is asked to fetch the id and null is returned now; later
            // calls find the result.
            ImageCache.getInstance().request(id, flags, errCode, (byte) 0, 100, null);
            return null;
        }
        String url2;
        if (StreamUtil.hasText(url2 = ErrorText.getUrl(id, flags, errCode, ""))) {
            InputStream in;
            if ((in = StreamUtil.openStream(url2)) != null) {
                try {
                    Image2 loaded2;
                    // A 200-wide image is scaled to 100×100, while a 100-wide image keeps its own
                    // height.
                    if ((loaded2 = Image2.read(in)).getWidth() != 100) {
                        loaded2 = loaded2.scale(100, 100);
                    }
                    if (loaded2 != null) {
                        if (this.cache.size() > 0) this.cache.removeAt(0);
                        this.cache.put(id, loaded2);
                    }
                    return loaded2;
                } catch (Exception e3) {
                    return null;
                } catch (OutOfMemoryError e4) {
                    return null;
                } finally {
                    // Runs on every path out of the try, so the stream is closed after success and
                    // after failure.
                    StreamUtil.closeStream(in);
                }
            }
            return null;
        }
        ImageCache.getInstance().request(id, flags, errCode, (byte) 0, 100, null);
        return null;
    }

    public final Image2 getCachedImage(int id, byte x) {
        if (this.cache.containsKey(id)) {
            Object obj;
            // A cached GifImage yields frame x, a cached Image2 is returned as is, and any other
            // entry or a miss gives null.
            if ((obj = this.cache.get(id)) instanceof GifImage) {
                GifImage gif;
                if ((gif = (GifImage) obj) != null) {
                    return gif.getFrame(x, false);
                }
            } else if (obj instanceof Image2) {
                return (Image2) obj;
            }
        }
        return null;
    }

    static LongHashTable getPendingTable(ImageManager a) {
        return a.pending;
    }
}
