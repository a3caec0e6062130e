/*
 * Re-login with the phone number and the auth token kept from the first login (DisplayManager
 * at start, SessionPollThread when the session expired, error 102): POST
 * http://register.chat.example/api/login/refresh?t=..&api_key=..&sig=.. with the encoded body
 * username=<phone>&auth_token=<token>&client_version=7001 (see ServerSession for the encoding
 * and the reply). send() runs it on the caller's thread.
 */
package unnamed;

import java.util.Hashtable;

public final class RequestTask extends ServerSession {

    private String authToken;

    public RequestTask(String username, String authToken, ListListener listener) {
        this.baseUrl = "http://register.chat.example/api/login/refresh?";
        this.username = username;
        this.authToken = authToken;
        this.listener = listener;
    }

    protected final byte[] buildRequestBody() {
        Hashtable params = new Hashtable();
        params.put("username", "" + this.username);
        params.put("auth_token", "" + this.authToken);
        params.put("client_version", String.valueOf(7001));
        String key = String.valueOf(this.startTime) + KeyProvider.getKey();
        return PayloadCipher.encode(BinaryCodec.toUtf8Bytes(buildQuery(params)), BinaryCodec.toUtf8Bytes(key));
    }

    public final void send() throws SessionKeyException {
        execute();
    }
}
