/*
 * Base of the login calls (AuthRequest: first login, RequestTask: re-login with the stored auth
 * token). Each is a POST to baseUrl + "t=<startTime>&api_key=..&sig=.." (signed like every
 * ApiRequest); the body is the subclass's query, XOR-encoded by PayloadCipher with the text
 * startTime + KeyProvider.getKey(), so the server decodes it with the same shared key and the t it
 * sees in the query. The reply (also the shape the server stand-in sends):
 *   {"error_code":0,"data":{"session_key":"..","uid":123,"display_name":"..","auth_token":"..",
 *    "is_registered":1,"time":<server time, s>}}
 * error codes: 2001/2003/2004/2007 unknown or wrong account, 2020 account signed in elsewhere,
 * 2026 client refused. A reply without a session key fails with -604.
 */
package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

public abstract class ServerSession extends ApiRequest {

    protected String username = "";
    protected long startTime = 0L;

    private String sessionKey = "";
    private long userId = 0L;
    private String displayName = "";
    private String authToken = "";
    private boolean registered = false;
    private long serverTime = 0L;

    protected abstract byte[] buildRequestBody();

    protected String getPath() {
        startTime = System.currentTimeMillis();
        Hashtable params = new Hashtable();
        params.put("t", String.valueOf(startTime));
        return signRequest(params);
    }

    protected InputStream open(String url) {
        return this.connection.openPost(url, buildRequestBody());
    }

    protected void handleResponse(JsonObject response) {
        if (!response.has("data")) {
            statusCode = -604;
            return;
        }
        JsonObject data = response.getObject("data");
        sessionKey = data.has("session_key") ? data.getString("session_key") : "";
        userId = data.has("uid") ? data.getLong("uid") : 0L;
        displayName = data.has("display_name") ? data.getString("display_name") : "";
        authToken = data.has("auth_token") ? data.getString("auth_token") : "";
        registered = data.has("is_registered") && data.getInt("is_registered") == 1;
        serverTime = data.has("time") ? data.getLong("time") : 0L;
        if (sessionKey.length() == 0) {
            statusCode = -604;
        }
    }

    public final String getSessionId() {
        return sessionKey;
    }

    public final String getStatus() {
        return sessionKey;
    }

    public final long getLoginTime() {
        return userId;
    }

    public final long getSyncTime() {
        return serverTime;
    }

    public final long getTime() {
        return serverTime;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final String getAuthToken() {
        return authToken;
    }

    public final boolean isRegistered() {
        return registered;
    }
}
