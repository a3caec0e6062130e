/*
 * Request that sends invitation texts to a comma-separated list of phone numbers. The list comes
 * ready-made or is built from contacts, and getPath adds the session key, list, type and content,
 * then signs them. A response's "data" value is saved as invitedCount on success and on error. A
 * non-zero error code is reported to the listener as a failure.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class InviteRequest extends ApiRequest {
   private String phoneList;
   private String content;
   private int inviteType;
   private int invitedCount = 0;

   public InviteRequest(Vector contacts, String content, int unusedType, ListListener listener) {
      this.baseUrl = "https://api.messenger.example/api/sms/sendInvite?";
      this.listener = listener;
      this.content = content;
      // The third constructor argument is not used; the type sent is always 1.
      this.inviteType = 1;
      // comma-separated phone numbers of the contacts that have one
      StringBuffer buffer = new StringBuffer();
      int size = contacts.size();

      for(int index = 0; index < size; ++index) {
         AlertType2 contact;
         String phone;
         // Contacts with a null or empty phone are skipped, so phones "111", "" and "222" give the
         // list "111,222".
         if((phone = (contact = (AlertType2)contacts.elementAt(index)).getPhone()) != null && !"".equals(phone)) {
            if(buffer.length() > 0) {
               buffer.append(",");
            }
            buffer.append(phone);
         }
      }

      this.phoneList = buffer.toString();
   }

   public InviteRequest(String phoneList, String content, int unusedType, ListListener listener) {
      this.baseUrl = "https://api.messenger.example/api/sms/sendInvite?";
      this.listener = listener;
      this.content = content;
      this.inviteType = 1;
      this.phoneList = phoneList;
   }

   public final int getInvitedCount() {
      return this.invitedCount;
   }

   /** The free invitations left, as the server's "data" gives it. */
   public final int getRemaining() {
      return getInvitedCount();
   }

   protected final void handleResponse(JsonObject reader) {
      if (reader.hasKey("data")) {
         this.invitedCount = reader.getInt("data");
      }

   }

   protected final boolean checkResponseError(JsonObject reader) {
      int errorCode;
      // A non-zero error_code is stored as statusCode, handled, and reported through notifyFailed
      // before returning false. Zero returns true.
      if((errorCode = reader.getInt("error_code")) != 0) {
         this.statusCode = errorCode;
         this.handleErrorCode(errorCode);
         if (reader.hasKey("data")) {
            this.invitedCount = reader.getInt("data");
         }

         this.notifyFailed();
         return false;
      } else {
         return true;
      }
   }

   protected final String getPath() {
      Hashtable params;
      (params = new Hashtable()).put("session_key", Session2.getInstance().getSessionKey());
      params.put("list_phone", this.phoneList);
      params.put("type", String.valueOf(this.inviteType));
      params.put("content", this.content);
      return this.signRequest(params);
   }
}
