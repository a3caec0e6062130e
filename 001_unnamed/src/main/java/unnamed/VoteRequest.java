/*
 * Builds a vote or unvote API call for a photo or a feed item; handleResponse ignores the reply.
 */
package unnamed;

import java.util.Hashtable;

public final class VoteRequest extends ApiRequest {

    private long photoOwnerId;
    private long photoId;
    private long albumId;
    private int voteType;

    protected final void handleResponse(JsonObject obj) {
    }

    /**
     * Types 0 and 1 use the photo service base URL and all other types the feed one; retryLimit is
     * set to 50 and cb is stored as listener.
     */
    public VoteRequest(long ownerId, long PhotId, long AlbId, int type, ListListener cb) {
        // Types 0 and 1 vote on photos, the others on feed items
        if (type == 0 || type == 1) {
            baseUrl = "http://images.messenger.example/api/vote?";
        } else {
            baseUrl = "http://service.messenger.example/api/vote?";
        }
        photoOwnerId = ownerId;
        photoId = PhotId;
        albumId = AlbId;
        voteType = type;
        listener = cb;
        retryLimit = 50;
    }

    protected final String getPath() {
        Hashtable params = new Hashtable();
        // Type 0 votes and 1 unvotes a photo, 2 and 3 do the same for a feed item; any other type
        // sends no method.
        switch (voteType) {
            case 0:
                params.put("method", "Photo.doVote");
                break;
            case 1:
                params.put("method", "Photo.doUnVote");
                break;
            case 2:
                params.put("method", "vote_dovote");
                break;
            case 3:
                params.put("method", "vote_dounvote");
                break;
        }
        if (voteType == 0 || voteType == 1) {
            params.put("photoOwnerId", String.valueOf(photoOwnerId));
            params.put("photoId", String.valueOf(photoId));
            params.put("albumId", String.valueOf(albumId));
        } else {
            // Feed votes send photoId as feedId, with no owner or album.
            params.put("feedId", String.valueOf(photoId));
        }
        // The current session key goes into every query.
        params.put("session_key", Session2.getInstance().getSessionKey());
        return buildQuery(params);
    }
}
