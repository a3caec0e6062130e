/*
 * API request that updates the user's status. getPath puts the method name, the status text and
 * the current session key into a table and returns what signRequest makes of it. handleResponse
 * leaves the reply unread.
 */
package unnamed;

import java.util.Hashtable;

public final class UpdateStatusRequest extends ApiRequest {

    private String status;

    public UpdateStatusRequest(String text, ListListener l) {
        baseUrl = "http://api.talk.example/api/user?";
        status = text;
        listener = l;
    }

    protected final void handleResponse(JsonObject json) {
    }

    protected final String getPath() {
        Hashtable table = new Hashtable();
        table.put("method", "User.updateStatus");
        table.put("status", status);
        table.put("session_key", Session2.getInstance().getSessionKey());
        String hashKey = signRequest(table);
        return hashKey;
    }

}
