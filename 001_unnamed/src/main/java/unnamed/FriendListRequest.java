/*
 * Paged request for the user's friend list. getPath signs the session key, avatar size, page
 * number and page size. handleResponse turns each entry of the response's data array into a
 * PhoneNumber marked favorite, records avatar URLs in AppData.avatarUrls, and appends entries that
 * have a name and a nonzero user id to friends. Results accumulate across pages, and advancePage
 * moves to the next page only when the last page came back full.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class FriendListRequest extends ApiRequest {

    private Vector friends = new Vector();
    private Vector selected = new Vector();

    /**
     * Number of entries in the last response's data array, counted before any are filtered out.
     */
    private int total;

    private int page;
    private int pageSize;

    public final Vector getFriends() {
        return this.friends;
    }

    /**
     * A full page means more entries may follow. With a page size of 201, a response of 201
     * entries moves page 1 to page 2 and returns true; a response of 150 returns false and leaves
     * the page unchanged.
     */
    public final boolean advancePage() {
        if (this.total == this.pageSize) {
            this.page++;
            return true;
        }
        return false;
    }

    /**
     * Notifies the listener once and then drops it, so repeated cancels do nothing.
     */
    @Override
    public final void onCancel() {
        if (this.listener != null) {
            this.listener.onRequestCancel(this);
            this.listener = null;
        }
    }

    public FriendListRequest(ListListener listener, int category) {
        super();
        this.baseUrl = "https://api.social.example/api/friend/getlist?";
        this.listener = listener;
        this.page = 1;
        this.pageSize = 201;
        this.retryLimit = 80;
    }

    @Override
    protected final void handleResponse(JsonObject response) {
        JsonArray data = response.getArray("data");

        this.total = data.length();

        for (int i = 0; i < this.total; i++) {
            // Each entry is parsed inside its own try block, so a malformed entry is skipped
            // without stopping the rest.
            try {
                JsonObject o = data.getObject(i);
                if (o != null) {
                    String str1;
                    String str2;

                    PhoneNumber p = new PhoneNumber();
                    p.parse(o.has("phoneNumber") ? o.getString("phoneNumber").trim() : "");
                    p.setUserId(o.has("userId") ? o.getLong("userId") : 0L);

                    str1 = o.has("displayName") ? o.getString("displayName").trim() : "";
                    p.setDisplayName(str1);
                    p.setFavorite(true);

                    str2 = o.has("avatar") ? o.getString("avatar").trim() : "";
                    if (!str2.equals("")) {
                        // The avatar is stored before the name and id checks, so an entry that is
                        // later skipped still records its avatar.
                        AppData.avatarUrls.put(p.getUserId(), str2);
                    }

                    if (!str1.equals("") && p.getUserId() != 0L) {
                        this.friends.addElement(p);
                    }
                }
            } catch (Exception localException) {
            }
        }
    }

    @Override
    protected final String getPath() {
        Hashtable params = new Hashtable();
        params.put("session_key", Session2.getInstance().getSessionKey());
        params.put("avatarSize", "75");
        params.put("page", String.valueOf(this.page));
        params.put("records", String.valueOf(this.pageSize));

        return this.signRequest(params);
    }

    public final void addSelected(PhoneNumber phoneNumber) {
        this.selected.addElement(phoneNumber);
    }

    public final Vector getSelected() {
        return this.selected;
    }
}
