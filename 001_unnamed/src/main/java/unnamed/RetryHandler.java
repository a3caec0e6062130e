/*
 * Handles server replies for one request of an Uploader. Each reply first cancels that packet's
 * request timer, and replies after the upload was cancelled or finished are ignored. An accept
 * advances to the next chunk or, once the server says the upload is finished, passes the original
 * and thumbnail urls to finish. A reject leads to a bounded number of resends before fail is
 * called with an error code.
 */
package unnamed;

final class RetryHandler implements ItemCallback {
    /**
     * The request code given to resend on each retry.
     */
    private int code;
    private long startTime;
    /**
     * Resend counter shared by both reject paths, starting at 0.
     */
    private int attempts;
    private final Uploader uploader;

    public RetryHandler(Uploader uploader, int code, long startTime) {
        this.uploader = uploader;
        this.attempts = 0;
        this.code = code;
        this.startTime = startTime;
    }

    public final int getCode() {
        return this.code;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final int getAttempts() {
        return this.attempts;
    }

    public final void incrementAttempts() {
        this.attempts++;
    }

    public final void onAccepted(Packet packet) {
        Uploader.getRequestTimer(this.uploader).cancel(packet.getId());
        if (Uploader.isCancelled(this.uploader) || Uploader.isFinished(this.uploader)) {
            return;
        }
        Uploader.resetIdleTimer();
        MediaUploadResult mediaUploadResult;
        if ((mediaUploadResult = (MediaUploadResult) packet.getPayload()) == null) {
            return;
        }
        // The first isNew reply moves to the next chunk; an isNew arriving after the upload has
        // started fails with -109.
        if (mediaUploadResult.isNew()) {
            if (Uploader.isStarted(this.uploader)) {
                this.uploader.fail(-109);
            } else {
                Uploader.nextChunk(this.uploader);
                // Running past the last chunk fails: with 3 chunks, index 3 gives -105.
                if (Uploader.getChunkIndex(this.uploader) >= Uploader.getChunks(this.uploader).size()) {
                    this.uploader.fail(-105);
                }
            }
            Uploader.setStarted(this.uploader, true);
            return;
        }
        if (!mediaUploadResult.isFinish()) {
            Uploader.nextChunk(this.uploader);
            if (Uploader.getChunkIndex(this.uploader) >= Uploader.getChunks(this.uploader).size()) {
                this.uploader.fail(-105);
            }
            return;
        }
        if (!mediaUploadResult.isFinish()) {
            return;
        }
        // A finished reply with an empty original url fails with -105.
        if (mediaUploadResult.getOriginalUrl().length() > 0) {
            this.uploader.finish(mediaUploadResult.getOriginalUrl(), mediaUploadResult.getThumbUrl());
            return;
        } else {
            this.uploader.fail(-105);
            return;
        }
    }

    public final void onRejected(Packet packet) {
        Uploader.getRequestTimer(this.uploader).cancel(packet.getId());
        if (Uploader.isCancelled(this.uploader) || Uploader.isFinished(this.uploader)) {
            return;
        }
        Uploader.resetIdleTimer();
        MediaUploadResult mediaUploadResult = (MediaUploadResult) packet.getPayload();
        // Code -350 gets one retry: attempts jumps from 0 to 2, so a second -350 fails with -112.
        if (packet.getCode() == -350) {
            if (this.attempts < 2) {
                this.attempts = 2;
                Uploader.getSender(this.uploader).resend(this.code, 0);
                Uploader.sendNext(this.uploader);
            } else {
                this.uploader.fail(-112);
            }
        } else if (mediaUploadResult != null) {
            // Code 1 with a payload is treated like an accepted chunk and advances.
            if (packet.getCode() == 1) {
                Uploader.nextChunk(this.uploader);
                if (Uploader.getChunkIndex(this.uploader) >= Uploader.getChunks(this.uploader).size()) {
                    this.uploader.fail(-105);
                }
            } else if (this.attempts < 2) {
                this.attempts++;
                Uploader.getSender(this.uploader).resend(this.code, 0);
                Uploader.sendNext(this.uploader);
            } else {
                this.uploader.fail(-110);
            }
        } else {
            // A reject with no payload and no -350 code fails with -105.
            this.uploader.fail(-105);
        }
    }
}
