/*
 * Details of one photo for the comment screen. The method is lost; this one is chosen: signed GET
 * http://photo.chat.example/api/photo?method=PhotoMobile_getDetail&userId=..&photoId=..&type=..
 * &avatarSize=75&session_key=..&api_key=..&sig=.. reply
 *   {"error_code":0,"data":{"owner":{"uid":..,"dpn":"..","avt":".."},"is_liked":0|1,
 *    "comment_count":n,"like_count":n,"album_id":..,"url":"..","thumbnail":"..","description":".."}}
 */
package unnamed;

import java.util.Hashtable;

/**
 * Request object for one photo's details. getPath builds the signed query from the ids, type and
 * avatar size. handleResponse fills the fields below from the reply's data object, and the getters
 * read them afterwards, so they hold their defaults until a reply has been handled.
 */
public final class ImageDetailRequest extends ApiRequest {

    private long userId;
    private long photoId;
    private int avatarSize;
    /**
     * Sent as the type parameter; setType changes the request only if it is called before getPath
     * builds the query.
     */
    private int type = 0;
    private Record2 owner = null;
    private boolean liked = false;
    private int commentCount = 0;
    private int likeCount = 0;
    /**
     * -1 stands for a reply without album_id.
     */
    private long albumId = -1L;
    private String imageUrl = "";
    private String thumbUrl = "";
    private String description = "";

    public ImageDetailRequest(long userId, long photoId, int avatarSize, ListListener listener) {
        this.baseUrl = "http://photo.chat.example/api/photo?";
        this.userId = userId;
        this.photoId = photoId;
        this.avatarSize = avatarSize;
        this.listener = listener;
    }

    public final void setType(int type) {
        this.type = type;
    }

    protected final void handleResponse(JsonObject response) {
        JsonObject data = response.getObject("data");
        owner = readOwner(data);
        // Each field falls back to its default when its key is absent. liked is true only when
        // is_liked is exactly 1.
        liked = data.has("is_liked") && data.getInt("is_liked") == 1;
        commentCount = data.has("comment_count") ? data.getInt("comment_count") : 0;
        likeCount = data.has("like_count") ? data.getInt("like_count") : 0;
        albumId = data.has("album_id") ? data.getLong("album_id") : -1L;
        imageUrl = data.has("url") ? data.getString("url") : "";
        thumbUrl = data.has("thumbnail") ? data.getString("thumbnail") : "";
        description = data.has("description") ? data.getString("description") : "";
    }

    /**
     * Shared with ImageFetchRequest. Returns null when there is no owner object, and a missing uid
     * becomes 0. As a side effect, the avatar URL is stored in AppData.avatarUrls under that uid.
     */
    static Record2 readOwner(JsonObject data) {
        if (!data.has("owner")) {
            return null;
        }
        JsonObject o = data.getObject("owner");
        long uid = o.has("uid") ? o.getLong("uid") : 0L;
        if (o.has("avt")) {
            AppData.avatarUrls.put(uid, o.getString("avt"));
        }
        return new Record2(uid, o.has("dpn") ? o.getString("dpn") : "", 0, "");
    }

    protected final String getPath() {
        Hashtable params = new Hashtable();
        params.put("method", "PhotoMobile_getDetail");
        params.put("userId", String.valueOf(this.userId));
        params.put("photoId", String.valueOf(this.photoId));
        params.put("type", String.valueOf(this.type));
        params.put("avatarSize", String.valueOf(this.avatarSize));
        // The session key is read when the path is built, so the current session is used;
        // signRequest turns the parameters into the signed query that is returned as the path.
        params.put("session_key", Session2.getInstance().getSessionKey());
        return signRequest(params);
    }

    public final Record2 getUserInfo() {
        return owner;
    }

    public final boolean isLiked() {
        return liked;
    }

    public final int getCommentCount() {
        return commentCount;
    }

    public final int getLikeCount() {
        return likeCount;
    }

    public final long getAlbumId() {
        return albumId;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final String getThumbUrl() {
        return thumbUrl;
    }

    public final String getDescription() {
        return description;
    }
}
