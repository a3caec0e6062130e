/*
 * Requests removal of all friends through the signed API call. `getPath` signs a parameter table
 * holding only the session key. The response handler removes the "code" entry from the returned
 * "data" object and uses nothing else from the reply.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class RemoveAllFriendsRequest extends ApiRequest
{
    public RemoveAllFriendsRequest(ListListener listener)
    {
        // The listener is stored here for the base class to use; the Vector created on the next
        // line is not kept.
        baseUrl = "http://service.example/api/friend/removeall?";
        this.listener = listener;
        new Vector();
    }

    protected final void handleResponse(JsonObject data)
    {
        JsonObject output = data.getObject("data");
        if ( output.hasKey("code"))
        {
        	  output.remove("code");
        }
    }

    protected final String getPath()
    {
        Hashtable params = new Hashtable();
        params.put("session_key", Session2.getInstance().getSessionKey());
        return signRequest(params);
    }
}
