/*
 * Background thread that drains an ImageCache's request queue, newest entry first. Each entry is
 * answered from local images or a fetch is started for it. List items that are not found are
 * downloaded through DownloadManager; tile requests that are not found go out as state requests
 * through RequestQueue. Each fetch is recorded in the cache's maps so that the response side can
 * find the waiting context. The thread ends as soon as it finds the queue empty.
 */
package unnamed;

final class ImageLoadWorker
  extends Thread
{
    private final ImageCache cache;
    private boolean running;

    private ImageLoadWorker(ImageCache paramImageCache, byte paramByte)
    {
        this.cache = paramImageCache;
        this.running = false;
    }

    /**
     * Main loop — runs on worker thread.
     */
    public final void run()
    {
        while (true)
        {
            ScreenContext localScreenContext;
            // The queue's monitor is held only while an entry is taken, so lookups and enqueueing
            // run outside the lock.
            synchronized (ImageCache.queueOf(this.cache))
            {
                if (ImageCache.queueOf(this.cache).size() <= 0)
                {
                    // On an empty queue the cache's worker reference is interrupted and cleared
                    // before the thread returns. The emptiness check and the clearing happen under
                    // the same lock.
                    if (ImageCache.workerOf(this.cache) != null)
                        ImageCache.workerOf(this.cache).interrupt();
                    ImageCache.setWorker(this.cache, null);
                    return;
                }
                // take the most recently queued request
                localScreenContext = (ScreenContext)ImageCache.queueOf(this.cache).valueAt(ImageCache.queueOf(this.cache).size() - 1);
                // Removing the last slot makes the queue last-in first-out: with A, B and C
                // queued, C is served first.
                ImageCache.queueOf(this.cache).removeAt(ImageCache.queueOf(this.cache).size() - 1);
            }
            if (localScreenContext != null)
            {
                if (localScreenContext instanceof ListItem)
                {
                    ListItem localListItem = (ListItem)localScreenContext;
                    Focusable localFocusable = localScreenContext.cache;
                    Size localSize = localScreenContext.store;
                    String str1 = localListItem.getTitle();
                    int i = localListItem.getIndex();
                    // Cache key built from title and index; the context also waits under this key
                    // in pendingDownloads.
                    String str2 = ImageCache.cacheKey(this.cache, str1, i);
                    Image2 localImage2;
                    if ((localImage2 = ImageCache2.getInstance().loadImage(str2, localSize)) != null)
                    {
                        if (localFocusable != null)
                        {
                            // Delivery rule: a width or height of -1 means no size limit, and an
                            // image that fits the requested size is passed unchanged. A larger one
                            // is resized to exactly that size, so an 80x60 image for a 50x50
                            // request becomes 50x50.
                            if ((localSize.getWidth() != -1) && (localSize.getHeight() != -1))
                            {
                                if ((localSize.getWidth() >= localImage2.getWidth()) && (localSize.getHeight() >= localImage2.getHeight()))
                                {
                                    localFocusable.onResult(str1, localImage2);
                                    continue;
                                }
                                localFocusable.onResult(str1, localImage2.resize(localSize.getWidth(), localSize.getHeight()));
                                continue;
                            }
                            localFocusable.onResult(str1, localImage2);
                        }
                        continue;
                    }
                    // Local file paths are not downloaded; a miss on one is reported as a failure.
                    if (str1.indexOf("file://") == 0)
                    {
                        if (localFocusable != null)
                            localFocusable.onFailure(str1);
                        continue;
                    }
                    String str3 = StreamUtil.hashKey(str2);
                    // The target file name is the item's label followed by a file name made from
                    // the key's hash.
                    String str4 = new StringBuffer().append(localListItem.getLabel()).append(StreamUtil.toFileName(str3)).toString();
                    DownloadManager.getInstance().enqueue(str1, localListItem.getUrl(), 100, i, str4, localListItem.isSelected(), ImageCache.getInstance());
                    if (localScreenContext != null)
                        ImageCache.pendingDownloads(this.cache).put(str2, localScreenContext);
                    continue;
                }
                if (localScreenContext instanceof TileRequest)
                {
                    TileRequest localTileRequest = (TileRequest)localScreenContext;
                    Focusable localFocusable = localScreenContext.cache;
                    Size localSize = localScreenContext.store;
                    // This key ties the request to ImageResponseHandler, which rebuilds a key from
                    // the saved file's timestamp, file id and type.
                    String str5 = ErrorFormatter.makeKey(localTileRequest.getCellId(), localTileRequest.getRowIndex(), localTileRequest.getLayer());
                    Image2 localImage2;
                    if ((localImage2 = ImageCache2.getInstance().getTile(localTileRequest.getCellId(), localTileRequest.getRowIndex(), localTileRequest.getLayer(), (byte)0, localSize)) != null)
                    {
                        if (localFocusable != null)
                        {
                            if ((localSize.getWidth() != -1) && (localSize.getHeight() != -1))
                            {
                                if ((localSize.getWidth() >= localImage2.getWidth()) && (localSize.getHeight() >= localImage2.getHeight()))
                                {
                                    localFocusable.onResult(str5, localImage2);
                                    continue;
                                }
                                localFocusable.onResult(str5, localImage2.resize(localSize.getWidth(), localSize.getHeight()));
                                continue;
                            }
                            localFocusable.onResult(str5, localImage2);
                        }
                        continue;
                    }
                    // The cell id is narrowed to int for the request. The request's sequence maps
                    // to the key and the key maps to the waiting context, so a reply can be traced
                    // back.
                    RequestPacket localFileRequest = RequestPacket.createStateRequest((int)localTileRequest.getCellId(), ImageCache.requestContext(this.cache));
                    RequestQueue.getInstance().add(localFileRequest);
                    ImageCache.requests(this.cache).put(localFileRequest.getSequence(), str5);
                    ImageCache.pendingItems(this.cache).put(str5, localScreenContext);
                }
            }
        }
    }

    ImageLoadWorker(ImageCache paramImageCache)
    {
        this(paramImageCache, (byte)0);
    }
}
