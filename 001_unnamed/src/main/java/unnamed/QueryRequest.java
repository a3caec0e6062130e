/*
 * Checks a phone number before the activation code is sent: signed GET
 * http://register.chat.example/api/login/checkPhone?phone_num=<phone>&api_key=..&sig=..
 * reply {"error_code":0} when the number may log in; errors 2001 (unknown number), 2005, 2011,
 * 2012 (refused numbers) and 2019 (the screen goes on anyway).
 */
package unnamed;

import java.util.Hashtable;

public final class QueryRequest extends ApiRequest {

    private String phoneNumber;

    public QueryRequest(String phoneNumber, ListListener listener) {
        this.baseUrl = "http://register.chat.example/api/login/checkPhone?";
        this.phoneNumber = phoneNumber;
        this.listener = listener;
    }

    protected final void handleResponse(JsonObject response) {
    }

    protected final String getPath() {
        Hashtable params = new Hashtable();
        params.put("phone_num", "" + this.phoneNumber);
        return signRequest(params);
    }
}
