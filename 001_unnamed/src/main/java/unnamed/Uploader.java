/*
 * Chunked media upload over the file connection (RequestQueue / ResourceManager); RetryHandler
 * reads each reply. Three uses, one per constructor:
 *   chat media  (kind 1 image, 2 voice, 3 video, 4 other) command 161, kind-2 header, sub = kind,
 *               target = the peer;
 *   avatar      (crop box x1 y1 x2 y2 and image id)       command 162;
 *   photo post  (file and description)                    command 163.
 * The file is read whole and sent in parts of CHUNK bytes, one part at a time. Every part's body
 * starts with: int uploadId (the client's start time in seconds, the same for all parts), short
 * partIndex, short partCount, int totalSize, 4-char file extension (space padded); 162 puts its
 * six shorts (120, x1, y1, x2, y2, imageId) before that, 163 puts short 75 and short length +
 * UTF-8 description between the extension and the bytes. The server answers each part (gzip
 * JSON, MediaUploadResult): the last part (partIndex == partCount - 1) with isFinish=true and the
 * URLs, the first part of a longer file with isNew=1, the others with isNew=0; each such answer
 * makes the client send the next part. A part without an answer for 60 s fails the upload
 * (-108). The listener gets onResult(url, thumb) or onCode(error): -101 file missing, -102 file
 * too large (over 1 MiB), -105/-109/-110/-112 protocol errors and rejections (RetryHandler).
 */
package unnamed;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public final class Uploader {

    private static final int CHUNK = 16384;
    private static final int MAX_SIZE = 1048576;

    private final int command;
    private final byte kind;
    private final String path;
    private final String description;
    private final long peerId;
    private final short[] box;
    private final ResultListener3 listener;

    private final Vector chunks = new Vector();
    private int chunkIndex = 0;
    private int totalSize = 0;
    private int uploadId = 0;
    private String extension = "";
    private boolean started = false;
    private boolean finished = false;
    private boolean cancelled = false;
    private final Hashtable timeouts = new Hashtable();
    private Timer timer = null;

    public Uploader(byte kind, String path, long peerId, ResultListener3 listener) {
        this(161, kind, path, "", peerId, null, listener);
    }

    public Uploader(short x1, short y1, short x2, short y2, short imageId, String path, ResultListener3 listener) {
        this(162, (byte) 0, path, "", 0L, new short[] {x1, y1, x2, y2, imageId}, listener);
    }

    public Uploader(String path, String description, ResultListener3 listener) {
        this(163, (byte) 0, path, description, 0L, null, listener);
    }

    private Uploader(int command, byte kind, String path, String description, long peerId, short[] box, ResultListener3 listener) {
        this.command = command;
        this.kind = kind;
        this.path = path;
        this.description = description == null ? "" : description;
        this.peerId = peerId;
        this.box = box;
        this.listener = listener;
    }

    public final void start() {
        byte[] data;
        try {
            data = FileStore.readFileBytes(path);
        } catch (Throwable e) {
            data = null;
        }
        if (data == null || data.length == 0) {
            fail(-101);
            return;
        }
        if (data.length > MAX_SIZE) {
            fail(-102);
            return;
        }
        totalSize = data.length;
        for (int offset = 0; offset < data.length; offset += CHUNK) {
            byte[] part = new byte[Math.min(CHUNK, data.length - offset)];
            System.arraycopy(data, offset, part, 0, part.length);
            chunks.addElement(part);
        }
        int dot = path.lastIndexOf('.');
        extension = dot < 0 ? "" : path.substring(dot + 1);
        if (extension.length() > 4) {
            extension = extension.substring(0, 4);
        }
        uploadId = (int) (System.currentTimeMillis() / 1000L);
        timer = new Timer();
        send();
    }

    public final void cancel() {
        cancelled = true;
        stopTimer();
    }

    public final void fail(int code) {
        if (finished || cancelled) {
            return;
        }
        finished = true;
        stopTimer();
        if (listener != null) {
            listener.onCode(code);
        }
    }

    public final void finish(String url, String thumbUrl) {
        if (finished || cancelled) {
            return;
        }
        finished = true;
        stopTimer();
        if (listener != null) {
            listener.onResult(url, thumbUrl);
        }
    }

    /** Goes back to a part; the next send starts there again. */
    public final void resend(int index, int offset) {
        chunkIndex = index;
    }

    /** Stops the answer timer of a sent packet. */
    public final void cancel(int sequence) {
        TimerTask task = (TimerTask) timeouts.remove(new Integer(sequence));
        if (task != null) {
            task.cancel();
        }
    }

    private synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timeouts.clear();
    }

    private void send() {
        if (finished || cancelled || chunkIndex >= chunks.size()) {
            return;
        }
        byte[] part = (byte[]) chunks.elementAt(chunkIndex);
        short index = (short) chunkIndex;
        short count = (short) chunks.size();
        RetryHandler handler = new RetryHandler(this, chunkIndex, System.currentTimeMillis());
        RequestPacket packet;
        if (command == 161) {
            packet = RequestPacket.createTransferRequest(kind, (int) peerId, uploadId, index, count, totalSize, extension, part, handler);
        } else if (command == 162) {
            packet = RequestPacket.createExtendedRequest((short) 120, box[0], box[1], box[2], box[3], box[4], uploadId, index, count, totalSize, extension, part, handler);
        } else {
            packet = RequestPacket.createRecordRequest(uploadId, index, count, totalSize, extension, description, part, handler);
        }
        watch(packet.getSequence());
        RequestQueue.getInstance().enqueue(packet);
    }

    private synchronized void watch(final int sequence) {
        if (timer == null) {
            return;
        }
        TimerTask task = new TimerTask() {
            public void run() {
                timeouts.remove(new Integer(sequence));
                fail(-108);
            }
        };
        timeouts.put(new Integer(sequence), task);
        timer.schedule(task, 60000L);
    }

    static Uploader getRequestTimer(Uploader uploader) {
        return uploader;
    }

    static Uploader getSender(Uploader uploader) {
        return uploader;
    }

    static boolean isCancelled(Uploader uploader) {
        return uploader.cancelled;
    }

    static boolean isFinished(Uploader uploader) {
        return uploader.finished;
    }

    static boolean isStarted(Uploader uploader) {
        return uploader.started;
    }

    static void setStarted(Uploader uploader, boolean started) {
        uploader.started = started;
    }

    static int getChunkIndex(Uploader uploader) {
        return uploader.chunkIndex;
    }

    static Vector getChunks(Uploader uploader) {
        return uploader.chunks;
    }

    /** Moves to the next part and sends it (nothing is sent past the last part). */
    static void nextChunk(Uploader uploader) {
        uploader.chunkIndex++;
        uploader.send();
    }

    static void sendNext(Uploader uploader) {
        uploader.send();
    }

    static void resetIdleTimer() {
        ResourceManager.getInstance().touch();
    }
}
