/*
 * Asks the server to send the activation code to a phone number (callers also call it
 * OutgoingMessage): signed GET
 * http://register.chat.example/api/login/sendCode?phone_num=<phone>&api_key=..&sig=..
 * reply {"error_code":0,"data":{"is_sent":1}}; isSuccess() is false when is_sent is not 1.
 */
package unnamed;

import java.util.Hashtable;

public final class ResultResponse extends ApiRequest {

    private String phoneNumber;
    private boolean success = false;

    public ResultResponse(String phoneNumber, ListListener listener) {
        this.baseUrl = "http://register.chat.example/api/login/sendCode?";
        this.phoneNumber = phoneNumber;
        this.listener = listener;
    }

    protected final void handleResponse(JsonObject response) {
        if (response.has("data")) {
            JsonObject data = response.getObject("data");
            this.success = data.has("is_sent") && data.getInt("is_sent") == 1;
        }
    }

    protected final String getPath() {
        Hashtable params = new Hashtable();
        params.put("phone_num", "" + this.phoneNumber);
        return signRequest(params);
    }

    public final boolean isSuccess() {
        return this.success;
    }
}
