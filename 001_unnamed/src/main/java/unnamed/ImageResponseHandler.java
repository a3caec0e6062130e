/*
 * Handles replies to the tile requests that ImageLoadWorker sends through RequestQueue. An
 * accepted packet with code 173 carries a saved file. Its image is decoded, stored as a thumbnail
 * in ImageCache2 and passed to the waiting context's Focusable, or a failure is reported. Both
 * callbacks then drop the request id from the cache's requests map and the matching key from
 * pendingItems, so a handled tile is not answered again.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

final class ImageResponseHandler
  implements ItemCallback
{
    private final ImageCache cache;

    ImageResponseHandler(ImageCache paramImageCache)
    {
        this.cache = paramImageCache;
    }

    public final void onAccepted(Packet paramPacket)
    {
        FileSaveTask localFileSaveTask;
        if ((paramPacket.getCode() == 173) && ((localFileSaveTask = (FileSaveTask)paramPacket.getPayload()) != null))
        {
            int i;
            // A match is found only when this key equals the one the worker built from cell id,
            // row index and layer.
            String str1 = ErrorFormatter.makeKey(i = localFileSaveTask.getTimestamp(), localFileSaveTask.getFileId(), localFileSaveTask.getFileType());
            if (ImageCache.pendingItems(this.cache).containsKey(str1))
            {
                ScreenContext localScreenContext = (TileRequest)ImageCache.pendingItems(this.cache).get(str1);
                // j is the frame index. It is 0 here, so frame 0 is taken and bool stays false.
                int j = 0;
                String str2 = localFileSaveTask.getFilePath();
                Image2 localImage2 = null;
                boolean bool = false;
                if (j > 0)
                    bool = true;
                byte b;
                // Types 2 and 5 are decoded as GIF, and types 1, 3, 4 and 6 are read as plain
                // images. Any other type leaves the image null and is reported as a failure.
                if (((b = localFileSaveTask.getFileType()) != 2) && (b != 5))
                {
                    InputStream localInputStream;
                    if (((b == 3) || (b == 1) || (b == 6) || (b == 4)) && ((localInputStream = StreamUtil.openStream(str2)) != null))
                    {
                        try
                        {
                            if (false)
                                throw (IOException)null;
                            localImage2 = Image2.read(localInputStream);
                        }
                        catch (IOException | OutOfMemoryError localThrowable)
                        {
                            localImage2 = null;
                        }
                        finally
                        {
                            StreamUtil.closeStream(localInputStream);
                        }
                    }
                }
                else
                {
                    // animated formats: use a single frame
                    GifImage localGifImage = new GifImage(str2);
                    try
                    {
                        localGifImage.load(bool);
                        localImage2 = localGifImage.getFrame(j, true);
                    }
                    catch (Exception | OutOfMemoryError localThrowable)
                    {
                    }
                }
                // On failure the pending entry is removed here; the request id entry is removed
                // further down.
                if (localImage2 == null)
                {
                    Focusable localFocusable;
                    if ((localFocusable = localScreenContext.cache) != null)
                        localFocusable.onFailure(str1);
                    ImageCache.pendingItems(this.cache).remove(str1);
                }
                else
                {
                    // The thumbnail size starts at 0x0 and takes the requested size if either side
                    // of it is larger, so a -1x-1 request is stored under 0x0.
                    Size localSize1 = new Size(0, 0);
                    Size localSize2 = localScreenContext.store;
                    Focusable localFocusable = localScreenContext.cache;
                    if ((localSize2.getWidth() > localSize1.getWidth()) || (localSize2.getHeight() > localSize1.getHeight()))
                        localSize1 = localSize2;
                    ImageCache2.getInstance().putThumbnail(i, localFileSaveTask.getFileId(), localFileSaveTask.getFileType(), localImage2, localSize1, (byte)j);
                    if (localFocusable != null)
                    {
                        // Same rule as the worker: a side of -1 means no limit, a fitting image
                        // goes through unchanged, and a larger one is resized to the requested
                        // size.
                        if ((localSize2.getWidth() != -1) && (localSize2.getHeight() != -1))
                        {
                            if ((localSize2.getWidth() >= localImage2.getWidth()) && (localSize2.getHeight() >= localImage2.getHeight()))
                                localFocusable.onResult(str1, localImage2);
                            else
                                localFocusable.onResult(str1, localImage2.resize(localSize2.getWidth(), localSize2.getHeight()));
                        }
                        else
                            localFocusable.onResult(str1, localImage2);
                    }
                    ImageCache.pendingItems(this.cache).remove(str1);
                }
            }
        }
        // This runs for every accepted packet, including those without code 173. A known request
        // id drops its pending entry, with no callback in that case.
        if (ImageCache.requests(this.cache).containsKey(paramPacket.getRequestId()))
        {
            String str;
            if ((str = (String)ImageCache.requests(this.cache).get(paramPacket.getRequestId())) != null)
                ImageCache.pendingItems(this.cache).remove(str);
            ImageCache.requests(this.cache).remove(paramPacket.getRequestId());
        }
    }

    public final void onRejected(Packet paramPacket)
    {
        // A rejected request reports failure to the waiting Focusable, if there is one, then
        // forgets both the key and the request id.
        if (ImageCache.requests(this.cache).containsKey(paramPacket.getRequestId()))
        {
            String str;
            if (((str = (String)ImageCache.requests(this.cache).get(paramPacket.getRequestId())) != null) && (ImageCache.pendingItems(this.cache).containsKey(str)))
            {
                ScreenContext localScreenContext = (TileRequest)ImageCache.pendingItems(this.cache).get(str);
                Focusable localFocusable;
                if ((localFocusable = localScreenContext.cache) != null)
                    localFocusable.onFailure(str);
                ImageCache.pendingItems(this.cache).remove(str);
            }
            ImageCache.requests(this.cache).remove(paramPacket.getRequestId());
        }
    }
}
