/*
 * API request that fetches the invitation message for one phone number. getPath puts the method,
 * phone and session key into parameters and signs them, and handleResponse stores the returned
 * text, which getText and getMessage read back.
 */
package unnamed;

import java.util.Hashtable;

public final class InviteMessageRequest extends ApiRequest {
    private String phone = "";
    private String text;

    public InviteMessageRequest(String phone, ListListener listener) {
        baseUrl = "http://api.chat.example/api/chat?";
        
        this.phone = phone;
        this.listener = listener;
    }

    public final String getText() {
        return this.text;
    }

    public final String getMessage() {
        return getText();
    }

    public final void onCancel() {
        // The listener is notified once and then dropped, so a second cancel does nothing.
        if (this.listener != null) {
            this.listener.onRequestCancel(this);
            this.listener = null;
        }
    }

    protected final void handleResponse(JsonObject json) {
        JsonObject data = json.getObject("data");
        // A missing text key yields an empty string; before any response, getText returns null.
        this.text = data.has("text") ? data.getString("text") : "";
    }

    protected final String getPath() {
        Hashtable params = new Hashtable();
        params.put("method", "getinvitationmsg");
        params.put("phone", phone);
        params.put("session_key", Session2.getInstance().getSessionKey());

        return signRequest(params);
    }
}
