/*
 * Sent from the nearby-people screen before it is left (the screen then drops its cached list):
 * takes the user's location off the nearby list. The endpoint is lost; this one is chosen:
 * signed GET https://lbs.m.service.example/api/user/removeLocation?type=<type>&session_key=..
 * &api_key=..&sig=.. (type 1 from the screen), reply {"error_code":0}.
 */
package unnamed;

import java.util.Hashtable;

public final class FriendSyncRequest extends ApiRequest {

    private byte type;

    public FriendSyncRequest(ListListener listener, byte type) {
        this.baseUrl = "https://lbs.m.service.example/api/user/removeLocation?";
        this.listener = listener;
        this.type = type;
    }

    protected final void handleResponse(JsonObject response) {
    }

    protected final String getPath() {
        Hashtable params = new Hashtable();
        params.put("type", String.valueOf(this.type));
        params.put("session_key", Session2.getInstance().getSessionKey());
        return signRequest(params);
    }
}
