/*
 * Builds, signs and parses a request that adds one comment either to a photo or to a feed entry.
 * The constructor fixes the endpoint and stored fields by type, and getPath turns them into
 * method-specific parameters signed through signRequest. checkResponseError reports a nonzero
 * error_code as failure, and handleResponse turns the reply's data object into a CommentItem that
 * getResult returns, null until a reply has been parsed.
 */
package unnamed;

import java.util.Hashtable;

public final class CommentRequest extends ApiRequest {
    private long toUid;
    private long albumId;
    private long targetId;
    private String content;
    private int kind;
    private CommentItem result;

    /**
     * albumId is stored only for photo comments; for feed comments it stays 0 and getPath never
     * sends it. Both kinds get a retryLimit of 50.
     */
    public CommentRequest(long to, long album, long target, String text, int type, ListListener listener) {
        // type 0 comments on a photo, any other type on a feed entry
        if (type == 0) {
            this.baseUrl = "http://photo.chat.example/api/photo?";
            this.toUid = to;
            this.albumId = album;
            this.targetId = target;
        } else {
            this.baseUrl = "http://api.chat.example/api/feed?";
            this.toUid = to;
            this.targetId = target;
        }
        this.kind = type;
        this.content = text;
        this.listener = listener;
        this.retryLimit = 50;
    }

    public final CommentItem getResult() {
        return this.result;
    }

    /**
     * The author name is taken in this order: the local display name for oid when oid is present
     * and nonzero, then the reply's fdn, then empty. Example: oid 0 with fdn present gives fdn.
     * Missing avt or con become empty strings, and the age label is always the same fixed text.
     */
    protected final void handleResponse(JsonObject json) {
        JsonObject data = json.getObject("data");
        String displayName = "";
        long lid = data.has("oid") ? data.getLong("oid") : 0;
        if (lid != 0) {
            displayName = SyncManager.getInstance().getDisplayName(lid);
        }
        if (displayName.equals("")) {
            displayName = data.has("fdn") ? data.getString("fdn") : "";
        }
        String katappa = data.has("avt") ? data.getString("avt") : "";
        String body = data.has("con") ? data.getString("con") : "";
        this.result = new CommentItem(displayName, katappa, "1 giây trước", body);
    }

    /**
     * Photo and feed comments use different method names and key names for the same target and
     * text, photoId and content versus feedId and message; uidTo, device and session_key are sent
     * with both.
     */
    protected final String getPath() {
        Hashtable params = new Hashtable();
        if (this.kind == 0) {
            params.put("method", "PhotoComment.add");
            params.put("photoId", String.valueOf(this.targetId));
            params.put("albumId", String.valueOf(this.albumId));
            params.put("content", this.content);
        } else {
            params.put("method", "feed_comment");
            params.put("feedId", String.valueOf(this.targetId));
            params.put("message", this.content);
        }
        params.put("uidTo", String.valueOf(this.toUid));
        params.put("device", "S40");
        params.put("session_key", Session2.getInstance().getSessionKey());
        return signRequest(params);
    }

    /**
     * Any nonzero code is stored in statusCode, passed to handleErrorCode, then reported through
     * notifyFailed. A statusCode still equal to 500 after handleErrorCode is flipped to -500;
     * example: error_code 500 ends as -500, while 404 stays 404 unless handleErrorCode changed it.
     */
    protected final boolean checkResponseError(JsonObject json) {
        int error = json.getInt("error_code");
        if (error != 0) {
            this.statusCode = error;
            handleErrorCode(error);
            if (this.statusCode == 500) {
                this.statusCode = -500;
            }
            notifyFailed();
            return false;
        }
        return true;
    }
}
