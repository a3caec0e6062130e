/*
 * API request that asks whether a password is set for a phone number. getPath signs a query
 * holding phone_num. handleResponse sets the flag when data.is_set equals 1.
 */
package unnamed;

import java.util.Hashtable;

public final class PasswordSetCheckRequest extends ApiRequest {
   private String phoneNumber;
   /**
    * Stays false when the response has no data object or no is_set field.
    */
   private boolean isSet = false;

   public PasswordSetCheckRequest(String phoneNumber, ListListener listener) {
      this.baseUrl = "http://register.chat.example/api/login/isSetPassword?";
      this.phoneNumber = phoneNumber;
      this.listener = listener;
   }

   protected final void handleResponse(JsonObject response) {
      JsonObject data;
      if ((data = response.getObject("data")) != null && data.has("is_set")) {
         this.isSet = data.getInt("is_set") == 1;
      }

   }

   protected final String getPath() {
      Hashtable params = new Hashtable();
      // String concatenation turns a null phone number into the text "null".
      params.put("phone_num", "" + this.phoneNumber);
      return this.signRequest(params);
   }

   public final boolean isSet() {
      return this.isSet;
   }
}
