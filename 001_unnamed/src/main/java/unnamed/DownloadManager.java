/*
 * Runs file downloads over HTTP on one background thread; getInstance lazily creates a single
 * shared instance. enqueue stores MenuItemInfo requests in a Vector and starts a worker when none
 * is running. run takes the newest request, follows redirects by hand, streams the body into a
 * FileConnection and reports progress, completion or a numeric error through the request's
 * ResultCallback2. enqueue and the worker's queue step both lock the manager itself, so starting
 * the thread and clearing it when the queue empties cannot interleave.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

public final class DownloadManager implements Runnable {

    /**
     * Set by stop and read by the worker between reads and between requests; nothing in this class
     * clears it.
     */
    private boolean stopped = false;
    /**
     * Pending MenuItemInfo requests; run takes from the end, so the newest request is served
     * first.
     */
    private Vector queue = new Vector();
    /**
     * Non-null while a worker thread owns the queue; enqueue starts one when null, and run sets it
     * back to null when it finds the queue empty.
     */
    private Thread worker = null;

    private static DownloadManager instance = null;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public final synchronized void enqueue(String name, String uri, int code, int threadCount, String dir, boolean atFront, ResultCallback2 cb) {
        // An empty or null name is refused with -103, sent only when a callback was given.
        if (name == null || name.equals("")) {
            if (cb != null) {
                cb.onIntResult(name, threadCount, -103);
                return;
            }
            return;
        }
        // First request after an idle period: it skips the duplicate and size checks and starts a
        // thread with priority 1, 5 or 10 (minimum, normal, maximum) for code 100, 101 or anything
        // else.
        if (worker == null) {
            MenuItemInfo qi = new MenuItemInfo(this, name, uri, cb, code, threadCount, dir);
            qi.setSelected(atFront);
            this.queue.addElement(qi);
            worker = new Thread(this);
            worker.setPriority(code == 100 ? 1 : code == 101 ? 5 : 10);
            worker.start();
            return;
        }
        // Duplicates are matched on title only, so a second request with the same name but another
        // uri or dir is ignored without a callback.
        synchronized (this.queue) {
            int qSize = this.queue.size();
            for (int i = 0; i < qSize; i++) {
                String s = ((MenuItemInfo) this.queue.elementAt(i)).getTitle();
                if (s.equals(name)) {
                    return;
                }
            }
            // Queue is full: drop the oldest request and report it
            if (this.queue.size() >= 15) {
                // Index 0 is the oldest entry because new ones are appended; its callback gets
                // -105 with its getCount value.
                MenuItemInfo removed = (MenuItemInfo) this.queue.elementAt(0);
                this.queue.removeElementAt(0);
                String title = removed.getTitle();
                int icon = removed.getCount();
                notifyError(removed.getIcon(), title, icon, -105);
            }
            MenuItemInfo qi = new MenuItemInfo(this, name, uri, cb, code, threadCount, dir);
            qi.setSelected(atFront);
            this.queue.addElement(qi);
        }
    }

    /**
     * Same as the full overload with atFront false, which in run means a 302 is followed rather
     * than reported.
     */
    public final synchronized void enqueue(String name, String uri, int code, int threadCount, String dir, ResultCallback2 cb) {
        enqueue(name, uri, code, threadCount, dir, false, cb);
    }

    /**
     * Each pass takes the newest request under the manager's lock, or clears worker and exits when
     * none remain; the download itself runs outside the lock and ends in onStringResult on success
     * or onIntResult with an HTTP status or a negative code.
     */
    public final void run() {
        MenuItemInfo qi;
        download: while (!stopped) {
            synchronized (this) {
                int size = queue.size();
                // Clearing worker while holding the same lock enqueue uses lets the next enqueue
                // see null and start a fresh thread.
                if (size <= 0) {
                    if (worker != null) {
                        worker.interrupt();
                    }
                    worker = null;
                    return;
                }
                    // Taking the last element makes the queue LIFO, while the eviction in enqueue
                    // removes the oldest.
                    qi = (MenuItemInfo) queue.elementAt(size - 1);
                    queue.removeElementAt(size - 1);
                    long delay = 0;
                    int icon2 = qi.getCode();
                    // Code 100 requests pause 200 ms first; wait releases the manager's lock
                    // meanwhile, so enqueue is not blocked during the pause.
                    if (icon2 == 100) {
                        delay = 200;
                    }
                    if (delay > 0) {
                        try {
                            wait(delay);
                        } catch (InterruptedException ex) {
                        }
                    }
            }

                    String title = qi.getTitle();
                    String url = qi.getSubtitle();
                    int type = qi.getCount();
                    String dir = qi.getUrl();
                    ResultCallback2 icon = qi.getIcon();
                    boolean force = qi.isSelected();
                    // The request URL is the name followed by the uri, passed through resolveUrl
                    // with the getCount value as type.
                    String key = title + url;
                    url = resolveUrl(key, type);


                    HttpConnection conn = null;
                    InputStream is = null;
                    FileConnection fc = null;
                    OutputStream os = null;

                    // redirectCount is incremented before each attempt and tested for <= 3, so at
                    // most four requests are made; if the fourth still redirects, code keeps that
                    // status and the request fails with it.
                    int redirectCount = 0;
                    int code = 0;

                    try {
                        // Follow a limited number of redirects manually
                        while (redirectCount <= 3) {
                            ++redirectCount;
                            conn = (HttpConnection) Connector.open(url);
                            conn.setRequestMethod("GET");
                            conn.setRequestProperty("Connection", "closed");
                            conn.setRequestProperty("Keep-Alive", "300");
                            code = conn.getResponseCode();
                            // With isSelected set, a 302 is not followed: it is reported, and the
                            // outer loop moves on to the next request while finally closes this
                            // connection.
                            if (force) {
                                if (code == 302) {
                                    notifyError(icon, title, type, code);
                                    continue download;
                                }
                            }

                            String location = conn.getHeaderField("Location");
                            // resolveUrl turns a missing or empty Location into "", which ends the
                            // loop as a 200 does; the status is checked after the loop.
                            key = resolveUrl(location, type);
                            if (code == HttpConnection.HTTP_OK || key == null || key.equals("")) {
                                break;
                            }
                            String bUrl = conn.getURL();
                            if (type != 100 && key.startsWith("/default")) {
                                int i = bUrl.indexOf('/', 7);
                                if (i != -1) {
                                    int j = bUrl.indexOf('/', i + 1);
                                    if (j != -1) {
                                        bUrl = bUrl.substring(0, j);
                                    }
                                }
                                url = bUrl + key;
                            } else if (key.startsWith("http://")) {
                                url = key;
                            } else {
                                int i = bUrl.indexOf('/', 7);
                                if (i != -1) {
                                    bUrl = bUrl.substring(0, i);
                                }
                                url = bUrl + key;
                            }
                            // Each redirected connection is closed before the next is opened; only
                            // the final one stays open for reading.
                            StreamUtil.closeQuietly(conn);
                        }

                        // Reached for any non-200 final status, including a redirect on the last
                        // allowed attempt; continue moves to the next request, and finally still
                        // closes the connection.
                        if (code != HttpConnection.HTTP_OK) {
                            notifyError(icon, title, type, code);
                            continue;
                        }

                        // dir is the target file URL; an existing file is truncated to zero so a
                        // shorter download leaves no old bytes at its end.
                        fc = (FileConnection) Connector.open(dir, Connector.READ_WRITE);
                        if (!fc.exists()) {
                            fc.create();
                        } else {
                            fc.truncate(0L);
                        }

                        // Files under AppData.cacheFileDir are marked hidden.
                        if (dir.startsWith(AppData.cacheFileDir)) {
                            fc.setHidden(true);
                        }

                        os = fc.openOutputStream();
                        is = conn.openInputStream();
                        // The body is copied in 5120-byte chunks; each chunk is flushed and then
                        // reported with bytes so far and the declared length.
                        byte[] buf = new byte[5120];
                        long total = 0L;
                        // getLength is -1 when the server sends no length, so total < length is
                        // then false and an unstopped transfer of unknown size counts as complete.
                        long length = conn.getLength();
                        int bytesRead;
                        // stopped is checked before every read, so stop ends a transfer at the
                        // next chunk.
                        while (!stopped && (bytesRead = is.read(buf)) != -1) {
                            os.write(buf, 0, bytesRead);
                            os.flush();
                            total += bytesRead;
                            notifyProgress(icon, title, total, length);
                        }
                        // Remove incomplete files
                        if (stopped || total < length) {
                            if (fc != null) {
                                try {
                                    fc.delete();
                                } catch (Exception ex) {
                                }
                            }
                        }
                        StreamUtil.closeQuietly(os);
                        StreamUtil.closeQuietly(fc);
                        // A stopped transfer sleeps 100 ms and reports -106, a body shorter than
                        // declared reports -101, and anything else passes title, type and dir to
                        // onStringResult.
                        if (stopped) {
                            Thread.sleep(100);
                            notifyError(icon, title, type, -106);
                        } else if (total < length) {
                            notifyError(icon, title, type, -101);
                        } else {
                            notifyComplete(icon, title, type, dir);
                        }
                    } catch (Exception ex) {
                        // Any exception during connecting, redirecting, file setup or copying
                        // deletes the partial file and reports -101.
                        StreamUtil.closeQuietly(os);
                        if (fc != null) {
                            try {
                                fc.delete();
                            } catch (Exception e) {
                            } finally {
                                StreamUtil.closeQuietly(fc);
                            }
                        }
                        notifyError(icon, title, type, -101);
                    } catch (OutOfMemoryError ooe) {
                        // Running out of memory gets the same cleanup and reports -104.
                        if (os != null) {
                            StreamUtil.closeQuietly(os);
                        }
                        if (fc != null) {
                            try {
                                fc.delete();
                            } catch (Exception e) {
                            } finally {
                                StreamUtil.closeQuietly(fc);
                            }
                        }
                        notifyError(icon, title, type, -104);
                    } finally {
                        // The input stream and connection are closed on every path, including both
                        // continue statements above.
                        StreamUtil.closeQuietly(is);
                        StreamUtil.closeQuietly(conn);
                    }
        }
    }

    /**
     * The notify methods hold the manager's lock while calling back, so a callback that blocks
     * also blocks enqueue from other threads; a null callback is skipped.
     */
    private synchronized void notifyProgress(ResultCallback2 icon, String title, long total, long length) {
        if (icon != null) {
            icon.onPairResult(total, length);
        }
    }

    private synchronized void notifyComplete(ResultCallback2 icon, String title, int type, String dir) {
        if (icon != null) {
            icon.onStringResult(title, type, dir);
        }
    }

    private synchronized void notifyError(ResultCallback2 icon, String title, int type, int code) {
        if (icon != null) {
            icon.onIntResult(title, type, code);
        }
    }

    /**
     * Only sets the flag; the worker sees it before its next read or its next request.
     */
    public final void stop() {
        stopped = true;
    }

    // Prefixes CDN URLs with the host configured for the given type
    private static String resolveUrl(String url, int count) {
        if (url == null || url.equals("")) {
            return "";
        }
        if (count == 100) {
            return url;
        }
        if (url.indexOf("http://") != -1 && url.indexOf("static-cdn.example") != -1) {
            String k = url.substring(7);
            if (count == 75 && !AppData.userId.equals("")) {
                return AppData.userId + "/" + k;
            }
            if (count == 120 && !AppData.userName.equals("")) {
                return AppData.userName + "/" + k;
            }
            if (count == 240 && !AppData.userAvatar.equals("")) {
                return AppData.userAvatar + "/" + k;
            }
            if (count == 300 && !AppData.userStatus.equals("")) {
                return AppData.userStatus + "/" + k;
            }
            if (count == 480 && !AppData.userEmail.equals("")) {
                return AppData.userEmail + "/" + k;
            }
        }
        return url;
    }
}
