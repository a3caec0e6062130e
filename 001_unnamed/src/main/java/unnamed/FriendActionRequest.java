/*
 * Builds a signed friend API request whose endpoint depends on an action code. It sends the user's
 * id and the session key, plus a message for code 14, and maps the reply to a status code.
 */
package unnamed;

import java.util.Hashtable;

public final class FriendActionRequest extends ApiRequest {
    private AlertType2 user;

    private String message;

    private int actionType;

    public final int getActionType() {
        return this.actionType;
    }

    /**
     * The id sent and returned is the user's getTimestamp value.
     */
    public final long getUserId() {
        return this.user.getTimestamp();
    }

    public final AlertType2 getUser() {
        return this.user;
    }

    public FriendActionRequest(final int actionType, final AlertType2 user, final ListListener listener) {
        super();
        String baseUrl = "";
        // Codes 10 to 16 select add, remove, block, unblock, request, accept and reject. Any other
        // code leaves the suffix empty, so only the base path is used.
        switch (actionType) {
            case 10: {
                baseUrl = "add?";
                break;
            }
            case 11: {
                baseUrl = "remove?";
                break;
            }
            case 12: {
                baseUrl = "block?";
                break;
            }
            case 13: {
                baseUrl = "unblock?";
                break;
            }
            case 14: {
                baseUrl = "request?";
                break;
            }
            case 15: {
                baseUrl = "accept?";
                break;
            }
            case 16: {
                baseUrl = "reject?";
                break;
            }
        }
        this.baseUrl = new StringBuffer("http://friend.chat.example/api/friend/").append(baseUrl).toString();
        this.listener = listener;
        this.user = user;
        this.actionType = actionType;
    }

    public final void setMessage(final String message) {
        this.message = message;
    }

    protected final void handleResponse(final JsonObject jsonObject) {
        final JsonObject object;
        if ((object = jsonObject.getObject("data")).has("code")) {
            // A zero code becomes -603 and a missing code -604; any other code is kept as given.
            if ((this.statusCode = object.getInt("code")) == 0) this.statusCode = -603;
        } else this.statusCode = -604;
    }

    protected final String getPath() {
        final Hashtable parameters = new Hashtable();
        parameters.put("userId", String.valueOf(this.user.getTimestamp()));
        parameters.put("session_key", Session2.getInstance().getSessionKey());
        // Hashtable rejects null values, so for code 14 setMessage must be given non-null text
        // before the path is built.
        if (this.actionType == 14) parameters.put("message", this.message);
        return this.signRequest(parameters);
    }
}
