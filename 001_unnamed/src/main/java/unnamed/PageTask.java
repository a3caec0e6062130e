/*
 * One page of the friend requests waiting for the user (the screen that answers them with
 * FriendResponseRequest). The endpoint is lost; this one is chosen: signed GET
 * http://friend.chat.example/api/friend/getlistrequest?page=<n>&records=<size>&avatarSize=75
 * &session_key=..&api_key=..&sig=.. reply
 *   {"error_code":0,"data":[{"userId":..,"displayName":"..","avatar":"..","message":"..","time":<ms>}]}
 * Each entry becomes a TimedMessage (id, name, request text, time; the avatar goes to
 * AppData.avatarUrls); hasMore() is true when the page is full.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class PageTask extends ApiRequest {

    private int pageSize;
    private int page;
    private Vector friends = new Vector();
    private int received;

    public PageTask(ListListener listener, int pageSize, int page) {
        this.baseUrl = "http://friend.chat.example/api/friend/getlistrequest?";
        this.listener = listener;
        this.pageSize = pageSize;
        this.page = page;
    }

    protected final void handleResponse(JsonObject response) {
        JsonArray data = response.getArray("data");
        received = data.length();
        for (int i = 0; i < data.length(); i++) {
            try {
                JsonObject o = data.getObject(i);
                long userId = o.has("userId") ? o.getLong("userId") : 0L;
                if (userId == 0L) {
                    continue;
                }
                TimedMessage request = new TimedMessage();
                request.setId(userId);
                request.setName(o.has("displayName") ? o.getString("displayName") : "");
                request.setText(o.has("message") ? o.getString("message") : "");
                request.setTime(o.has("time") ? o.getLong("time") : 0L);
                if (o.has("avatar")) {
                    AppData.avatarUrls.put(userId, o.getString("avatar"));
                }
                friends.addElement(request);
            } catch (Exception e) {
            }
        }
    }

    protected final String getPath() {
        Hashtable params = new Hashtable();
        params.put("page", String.valueOf(this.page));
        params.put("records", String.valueOf(this.pageSize));
        params.put("avatarSize", "75");
        params.put("session_key", Session2.getInstance().getSessionKey());
        return signRequest(params);
    }

    public final Vector getFriends() {
        return friends;
    }

    public final boolean hasMore() {
        return received >= pageSize;
    }
}
