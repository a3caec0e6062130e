/*
 * Details of one feed entry for the comment screen, with its comments. The method is lost; this
 * one is chosen: signed GET http://api.chat.example/api/feed?method=feed_getDetail&userId=..
 * &feedId=..&type=..&session_key=..&api_key=..&sig=.. reply
 *   {"error_code":0,"data":{"owner":{"uid":..,"dpn":"..","avt":".."},"is_liked":0|1,"total":n,
 *    "comment_count":n,"like_count":n,"description":"..","photo":{"id":..,"url":".."},
 *    "comments":[{"oid":..,"fdn":"..","avt":"..","tvb":"..","con":".."}]}}
 * "photo" is left out when the entry has no picture; comments become CommentItems as in
 * PhotoCommentRequest.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Request object for one feed entry. getPath builds the signed query from the user id, feed id and
 * type. handleResponse reads the reply's data into the fields, including the optional photo and
 * the comment list, and the getters return them afterwards.
 */
public final class ImageFetchRequest extends ApiRequest {

    private long userId;
    private long feedId;
    /**
     * setType must be called before getPath to change the type that is sent.
     */
    private int type = 0;
    private Record2 owner = null;
    private boolean liked = false;
    private int totalCount = 0;
    private int commentCount = 0;
    private int likeCount = 0;
    private String description = "";
    /**
     * True only when the reply has a photo object; without one, imageUrl and newImageId keep ""
     * and 0.
     */
    private boolean hasImage = false;
    private String imageUrl = "";
    private long newImageId = 0L;
    /**
     * handleResponse appends comments here, and getComments returns this same Vector.
     */
    private Vector comments = new Vector();

    public ImageFetchRequest(long userId, long feedId, ListListener listener) {
        this.baseUrl = "http://api.chat.example/api/feed?";
        this.userId = userId;
        this.feedId = feedId;
        this.listener = listener;
    }

    public final void setType(int type) {
        this.type = type;
    }

    protected final void handleResponse(JsonObject response) {
        JsonObject data = response.getObject("data");
        // Uses the same owner parsing as ImageDetailRequest, so the owner's avatar URL is also
        // stored in AppData.avatarUrls.
        owner = ImageDetailRequest.readOwner(data);
        liked = data.has("is_liked") && data.getInt("is_liked") == 1;
        totalCount = data.has("total") ? data.getInt("total") : 0;
        commentCount = data.has("comment_count") ? data.getInt("comment_count") : 0;
        likeCount = data.has("like_count") ? data.getInt("like_count") : 0;
        description = data.has("description") ? data.getString("description") : "";
        hasImage = data.has("photo");
        if (hasImage) {
            JsonObject photo = data.getObject("photo");
            imageUrl = photo.has("url") ? photo.getString("url") : "";
            newImageId = photo.has("id") ? photo.getLong("id") : 0L;
        }
        if (data.has("comments")) {
            JsonArray array = data.getArray("comments");
            for (int i = 0; i < array.length(); i++) {
                // Each comment is parsed in its own try block, so one that throws is skipped and
                // the rest are still read. A missing fdn, avt, tvb or con key becomes an empty
                // string in the CommentItem.
                try {
                    JsonObject c = array.getObject(i);
                    comments.addElement(new CommentItem(c.has("fdn") ? c.getString("fdn") : "",
                            c.has("avt") ? c.getString("avt") : "", c.has("tvb") ? c.getString("tvb") : "",
                            c.has("con") ? c.getString("con") : ""));
                } catch (Exception e) {
                }
            }
        }
    }

    protected final String getPath() {
        Hashtable params = new Hashtable();
        params.put("method", "feed_getDetail");
        params.put("userId", String.valueOf(this.userId));
        params.put("feedId", String.valueOf(this.feedId));
        params.put("type", String.valueOf(this.type));
        // Unlike the photo detail request, no avatarSize is sent. The session key is read when the
        // path is built.
        params.put("session_key", Session2.getInstance().getSessionKey());
        return signRequest(params);
    }

    public final Record2 getUserInfo() {
        return owner;
    }

    public final boolean isLiked() {
        return liked;
    }

    public final int getTotalCount() {
        return totalCount;
    }

    public final int getCommentCount() {
        return commentCount;
    }

    public final int getLikeCount() {
        return likeCount;
    }

    public final String getDescription() {
        return description;
    }

    public final boolean hasImage() {
        return hasImage;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final long getNewImageId() {
        return newImageId;
    }

    public final Vector getComments() {
        return comments;
    }
}
