/*
 * Requests every privacy setting with the session key and stores each entry in privacySettings as
 * an id-to-type pair. An entry that lacks id or type, or throws while parsing, is skipped without
 * stopping the loop.
 */
package unnamed;

import java.util.Hashtable;

public final class PrivacyRequest extends ApiRequest {
   private LongHashMap privacySettings;

   public PrivacyRequest(ListListener listener) {
      this.baseUrl = "https://register.service.example/api/privacy/getAllPrivacy?";
      this.listener = listener;
      this.privacySettings = new LongHashMap();
   }

   public final LongHashMap getPrivacySettings() {
      return this.privacySettings;
   }

   protected final void handleResponse(JsonObject response) {
      JsonArray items;
      int count = (items = response.getArray("data")).length();

      for(int i = 0; i < count; ++i) {
         try {
            JsonObject item;
            int id = (item = items.getObject(i)).has("id")?item.getInt("id"):-1;
            int type = item.has("type")?item.getInt("type"):-1;
            // -1 also stands for a missing value here, so an entry whose real id or type is -1 is
            // skipped too.
            if(id != -1 && type != -1) {
               this.privacySettings.put(id, type);
            }
         } catch (Exception e) {
            ;
         }
      }

   }

   protected final String getPath() {
      Hashtable params;
      (params = new Hashtable()).put("session_key", Session2.getInstance().getSessionKey());
      return this.buildQuery(params);
   }
}
