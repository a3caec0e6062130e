/*
 * API request that looks up a profile by id or number. getPath builds the signed query.
 * handleResponse turns the data object into one SerializedRecord in results. checkResponseError
 * stores a non-zero error code as the status and notifies failure.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class SearchProfileRequest extends ApiRequest {
   /**
    * handleResponse adds one record here when the response has a data object.
    */
   private Vector results = new Vector();
   private String query;

   public final Vector getResults() {
      return this.results;
   }

   public SearchProfileRequest(String query, ListListener listener) {
      this.baseUrl = "https://sapi.m.messenger.example/api/contact/searchProfile?";
      this.listener = listener;
      this.query = query;
   }

   protected final void handleResponse(JsonObject response) {
      JsonObject data = response.getObject("data");
      SearchProfileRequest request = this;
      if(data != null) {
         // Missing fields default to an empty name, user id 0 and an empty avatar URL.
         String displayName = data.has("dpn")?data.getString("dpn").trim():"";
         long userId = data.has("uid")?data.getLong("uid"):0L;
         String avatarUrl = data.has("avt")?data.getString("avt"):"";
         if(data.has("ged")) {
            data.getInt("ged");
         }

         if(data.has("phone")) {
            data.getString("phone");
         }

         SerializedRecord contact = new SerializedRecord();
         contact.setUserId(userId);
         contact.setDisplayName(displayName);
         // The avatar URL is stored by user id only when it is non-empty.
         if(!avatarUrl.equals("")) {
            AppData.avatarUrls.put(userId, avatarUrl);
         }

         request.results.addElement(contact);
      }

      // A response with no data leaves results empty, and that is reported as status -605.
      if(this.results.isEmpty()) {
         this.statusCode = -605;
      }

   }

   protected final String getPath() {
      Hashtable params;
      (params = new Hashtable()).put("idornum", this.query);
      params.put("session_key", Session2.getInstance().getSessionKey());
      params.put("avatarSize", "75");
      return this.signRequest(params);
   }

   protected final boolean checkResponseError(JsonObject response) {
      int errorCode;
      // A zero error code means success; any other code becomes the status code before failure is
      // notified.
      if((errorCode = response.getInt("error_code")) != 0) {
         this.handleErrorCode(errorCode);
         if(errorCode == 1010) {
            this.statusCode = 1010;
         } else if(errorCode == 1011) {
            this.statusCode = 1011;
         } else {
            this.statusCode = errorCode;
         }

         this.notifyFailed();
         return false;
      } else {
         return true;
      }
   }
}
