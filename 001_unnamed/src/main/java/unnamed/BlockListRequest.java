/*
 * Fetches blocked users one page at a time. getPath builds the query from the session key, page
 * number and page size. handleResponse turns each entry of the "data" array into a PhoneNumber and
 * appends it to blockedUsers, so results from every page build up in the same Vector. advancePage
 * moves on only after a full page.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class BlockListRequest extends ApiRequest {
   private int page;
   private int pageSize;
   private int total;
   private Vector blockedUsers;

   public final Vector getBlockedUsers() {
      return this.blockedUsers;
   }

   /**
    * Only a page with exactly pageSize entries (201) moves the counter on and returns true. A
    * shorter page returns false, and so does the initial total of 0 before any response. For
    * example, 201 items take page 1 to 2, while 150 items stop paging.
    */
   public final boolean advancePage() {
      if(this.total == this.pageSize) {
         ++this.page;
         return true;
      } else {
         return false;
      }
   }

   public BlockListRequest(ListListener listener, int type) {
      this.blockedUsers = new Vector();
      this.baseUrl = "https://api.service.example/api/friend/getlistblock?";
      this.listener = listener;
      this.page = 1;
      this.pageSize = 201;
      this.total = 0;
   }

   protected final void handleResponse(JsonObject response) {
      JsonArray items = response.getArray("data");
      // total counts the entries the server returned, not the entries kept, so advancePage still
      // sees a full page when some entries are skipped below.
      this.total = items.length();

      for(int i = 0; i < this.total; ++i) {
         try {
            JsonObject item;
            if((item = items.getObject(i)) != null) {
               String phone = "";
               if(item.has("phoneNumber")) {
                  phone = item.getString("phoneNumber").trim();
               }

               long userId = 0L;
               if(item.has("userId")) {
                  userId = item.getLong("userId");
               }

               PhoneNumber user;
               (user = new PhoneNumber()).parse(phone);
               user.setUserId(userId);
               String displayName = "";
               if(item.has("displayName")) {
                  displayName = item.getString("displayName").trim();
               }

               user.setDisplayName(displayName);
               boolean isFriend = false;
               if(item.has("isFr")) {
                  isFriend = item.getInt("isFr") == 1;
               }

               user.setFavorite(isFriend);
               String avatar = "";
               if(item.has("avatar")) {
                  avatar = item.getString("avatar").trim();
               }

               // The avatar URL goes into the shared AppData map even if the entry is then left
               // out of the list.
               if(!avatar.equals("")) {
                  AppData.avatarUrls.put(user.getUserId(), avatar);
               }

               // Entries with no display name or with user id 0 are dropped. An exception on one
               // entry only skips that entry, and the rest of the page still loads.
               if(!displayName.equals("") && user.getUserId() != 0L) {
                  this.blockedUsers.addElement(user);
               }
            }
         } catch (Exception e) {
            ;
         }
      }

   }

   protected final String getPath() {
      Hashtable params;
      (params = new Hashtable()).put("session_key", Session2.getInstance().getSessionKey());
      params.put("avatarSize", "75");
      params.put("page", String.valueOf(this.page));
      params.put("records", String.valueOf(this.pageSize));
      return this.buildQuery(params);
   }
}
