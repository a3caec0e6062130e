/*
 * Checks the old password and sets a new one (an empty new password only checks the old one):
 * signed GET http://register.chat.example/api/login/changePassword?phone_num=..&old_password=..
 * &new_password=..&session_key=..&api_key=..&sig=.. The passwords come already encrypted by
 * KeyConfig.signValue (AES-128-ECB, PKCS#7, hex; key = md5hex(KeyProvider.getSeed() + phone)
 * characters 5..20). Reply {"error_code":0}; errors 2001 (unknown account), 2017 (wrong old
 * password), 2024, 2025, 2027 (new password refused).
 */
package unnamed;

import java.util.Hashtable;

public final class ChangePasswordRequest extends ApiRequest {

    private String username;
    private String newPassword;
    private String oldPassword;

    public ChangePasswordRequest(String username, String newPassword, String oldPassword, ListListener listener) {
        this.baseUrl = "http://register.chat.example/api/login/changePassword?";
        this.username = username;
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
        this.listener = listener;
    }

    protected final void handleResponse(JsonObject response) {
    }

    protected final String getPath() {
        Hashtable params = new Hashtable();
        params.put("phone_num", "" + this.username);
        params.put("old_password", "" + this.oldPassword);
        params.put("new_password", "" + this.newPassword);
        params.put("session_key", Session2.getInstance().getSessionKey());
        return signRequest(params);
    }
}
