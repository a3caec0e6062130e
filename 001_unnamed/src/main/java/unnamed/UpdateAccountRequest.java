/*
 * API request that sends a new full name, gender and birth date, with the session key, as a signed
 * query; the response body is ignored.
 */
package unnamed;

import java.util.Hashtable;

public final class UpdateAccountRequest extends ApiRequest {
   private String fullName;
   private int gender;
   private String birthDate;

   public UpdateAccountRequest(String fullName, int gender, String birthDate, ListListener listener) {
      this.baseUrl = "https://sapi.m.messenger.example/api/update.UpdateAccount?";
      this.fullName = fullName;
      this.gender = gender;
      this.birthDate = birthDate;
      this.listener = listener;
   }

   protected final void handleResponse(JsonObject response) {
   }

   protected final String getPath() {
      Hashtable params;
      (params = new Hashtable()).put("gender", String.valueOf(this.gender));
      params.put("date_of_birth", this.birthDate);
      // Only the name is URL-encoded. Gender is sent as decimal text and the birth date as given,
      // and a null birth date makes Hashtable.put throw.
      params.put("full_name", ErrorText.urlEncode(this.fullName));
      params.put("session_key", Session2.getInstance().getSessionKey());
      return this.signRequest(params);
   }
}
