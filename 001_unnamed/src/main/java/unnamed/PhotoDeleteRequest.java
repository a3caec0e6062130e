/*
 * Builds a signed API request that deletes one photo from an album and records a nonzero result
 * code as the request's status.
 */
package unnamed;

import java.util.Hashtable;

public final class PhotoDeleteRequest extends ApiRequest {
    private long photoId;

    private long albumId;

    public PhotoDeleteRequest(final long photoId, final long albumId, final ListListener listener) {
        super();
        this.baseUrl = "http://photo.chat.example/api/photo/delete?";
        this.photoId = photoId;
        this.albumId = albumId;
        this.listener = listener;
    }

    protected final void handleResponse(final JsonObject jsonObject) {
        final int statusCode;
        // A code of 0 leaves statusCode as it was; any other code replaces it.
        if ((statusCode = jsonObject.getObject("data").getInt("code")) != 0) this.statusCode = statusCode;
    }

    /**
     * The photo id and album id go in as decimal strings next to the session key from Session2,
     * and signRequest turns them into the path.
     */
    protected final String getPath() {
        final Hashtable parameters = new Hashtable();
        parameters.put("photoId", new StringBuffer("").append(this.photoId).toString());
        parameters.put("albumId", new StringBuffer("").append(this.albumId).toString());
        parameters.put("session_key", Session2.getInstance().getSessionKey());
        return this.signRequest(parameters);
    }
}
