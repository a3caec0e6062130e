/*
 * Builds a signed photo-list API request and turns the JSON reply into RoomInfo records collected
 * in a Vector. getPath picks the album list when an album id is positive and the latest-photos
 * list otherwise, then adds paging, user and session parameters. checkResponseError turns a
 * nonzero error_code into a failure notification. handleResponse reads the list from either
 * data.photo.list or data.list.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

final public class PhotoListRequest extends ApiRequest
{
    /**
     * Filled only by handleResponse and returned as the same Vector by getPhotos; elements that
     * fail to parse are left out.
     */
    private Vector photos;
    private int page;
    private int pageSize;
    private long userId;
    private long albumId;


    public PhotoListRequest(long _userId, int page, int pageSize, long albumId, ListListener listener)
    {
        photos = new Vector();
        baseUrl = "http://photo.chat.example/api/photo?";
        this.listener = listener;
        this.page = page;
        this.pageSize = pageSize;
        this.userId = _userId;
        this.albumId = albumId;
    }

    public final synchronized Vector getPhotos()
    {
        return photos;
    }

    /**
     * The list may sit under a "photo" wrapper or directly under "data"; both layouts are
     * accepted.
     */
    protected final void handleResponse(JsonObject reader)
    {

        JsonObject dataReader = reader.getObject("data");
        JsonArray list = null;
        try
        {
            if(dataReader.has("photo"))
            {
                JsonObject photoRead = dataReader.getObject("photo");
                list = photoRead.getArray("list");
            }
            else
                list = dataReader.getArray("list");
            // A missing list, or any exception while locating it, leaves photos empty.
            if(list == null) return;
        }
        catch(Exception ex) { return; }

        int i = list.length();
        for(int j = 0; j < i; j++)
            try
            {
                // Missing string fields default to "" and missing ids to -1; an element that
                // throws is skipped and the loop goes on.
                JsonObject currentUode = list.getObject(j);
                String url = currentUode.has("url") ? currentUode.getString("url") : "";
                long idEncode = currentUode.has("id") ? currentUode.getLong("id") : -1L;
                long albumId = currentUode.has("album_id") ? currentUode.getLong("album_id") : -1L;
                String thumbnail = currentUode.has("thumbnail") ? currentUode.getString("thumbnail") : "";
                String description = currentUode.has("tvb") ? currentUode.getString("tvb") : "";
                // RoomInfo fields are reused: the thumbnail goes into status, the photo id into
                // roomId, the album id into lastSeen and "tvb" into description.
                RoomInfo photo = new RoomInfo(url, -2);
                photo.setStatus(thumbnail);
                photo.setRoomId(idEncode);
                photo.setLastSeen(albumId);
                photo.setDescription(description);
                photos.addElement(photo);
            }
            catch(Exception _ex) { }
    }

	protected final String getPath()
    {
        Hashtable reqParams = new Hashtable();
        // An albumId of 0 or less sends no albumId parameter and asks for the latest photos.
        if(albumId > 0L)
        {
            reqParams.put("method", "photo_getlist");
            reqParams.put("albumId", String.valueOf(albumId));
        }
        else reqParams.put("method", "PhotoMobile_getListLatest");
        reqParams.put("userId", String.valueOf(userId));
        reqParams.put("page", (new StringBuffer()).append("").append(page).toString());
        reqParams.put("records", (new StringBuffer()).append("").append(pageSize).toString());
        reqParams.put("session_key", Session2.getInstance().getSessionKey());
        reqParams.put("thumbSize", "120");
        return signRequest(reqParams);
    }

    /**
     * Returns true only for error_code 0; for 500 the code is stored, handled, then reported as
     * -500, because the check reads statusCode after handleErrorCode has run.
     */
    protected final boolean checkResponseError(JsonObject reader)
    {
        int errorCode = reader.getInt("error_code");
        if(errorCode != 0)
        {
            statusCode = errorCode;
            handleErrorCode(errorCode);
            if(statusCode == 500)
                statusCode = -500;
            notifyFailed();
            return false;
        } else
        {
            return true;
        }
    }

}
