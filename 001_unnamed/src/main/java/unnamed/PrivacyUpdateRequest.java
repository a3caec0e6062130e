/*
 * Describes a privacy update call: it keeps the privacy id and type and builds a signed query from
 * them and the session key. The response body is not read.
 */
package unnamed;

import java.util.Hashtable;

public final class PrivacyUpdateRequest extends ApiRequest
{
    private int privacyType;
    private int privacyId;

    public PrivacyUpdateRequest(int privId, int privType, ListListener responseListener)
    {
        privacyType = -1;
        privacyId = -1;
        baseUrl = "https://register.chat.example/api/privacy/updatePrivacy?";
        listener = responseListener;
        privacyType = privType;
        privacyId = privId;
    }

    protected final void handleResponse(JsonObject jsonReader)
    {

    }

    public final int getPrivacyType()
    {
        return privacyType;
    }

    public final int getPrivacyId()
    {
        return privacyId;
    }

    protected final String getPath()
    {
        Hashtable requestParts = new Hashtable();

        // Hashtable rejects null values, so a null session key makes put throw
        // NullPointerException.
        String sessionKey = Session2.getInstance().getSessionKey();
        requestParts.put("session_key", sessionKey);
        requestParts.put("privacy_id", String.valueOf(privacyId));
        requestParts.put("privacy_type", String.valueOf(privacyType));

        // The query is whatever signRequest builds from the three parts.
        String query = signRequest(requestParts);

        return query;
    }
}
