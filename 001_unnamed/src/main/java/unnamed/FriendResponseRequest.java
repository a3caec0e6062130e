/*
 * Sends one user's answer to a friend request. The constructor picks the accept or reject endpoint
 * from the flag, getPath adds the session key and user id, and handleResponse turns the reply's
 * data object into statusCode.
 */
package unnamed;

import java.util.Hashtable;

public final class FriendResponseRequest extends ApiRequest
{
    private boolean accept = false;
    private long userId;

    public FriendResponseRequest(ListListener paramResponseListener, long paramLong, boolean paramBoolean)
    {
        this.accept = paramBoolean;
        if (paramBoolean)
            this.baseUrl = "http://friend.talk.example/api/friend/accept?";
        else
            this.baseUrl = "http://friend.talk.example/api/friend/reject?";
        this.listener = paramResponseListener;
        this.userId = paramLong;
    }

    protected final void handleResponse(JsonObject paramJsonReader)
    {
        JsonObject localJsonReader;
        // A code of 0 becomes -603, any other code is kept as it is, and a missing code becomes
        // -604.
        if ((localJsonReader = paramJsonReader.getObject("data")).has("code"))
        {
            this.statusCode = localJsonReader.getInt("code");
            if (this.statusCode == 0)
            {
                this.statusCode = -603;
                return;
            }
        }
        else
        {
            this.statusCode = -604;
        }
    }

    protected final String getPath()
    {
        Hashtable localHashtable = new Hashtable();
        // The parameter table is handed to signRequest, and its result is the path.
        localHashtable.put("session_key", Session2.getInstance().getSessionKey());
        localHashtable.put("userId", String.valueOf(this.userId));
        return signRequest(localHashtable);
    }

    public final boolean isAccept()
    {
        return this.accept;
    }
}
