/*
 * Parses one of two response shapes picked by the constructor's type: type 1 reads a friend array
 * into Record2 entries and stores each avatar in AppData.avatarUrls by uid, type 2 reads a boolean
 * success flag from data. Other types parse nothing.
 */
package unnamed;

import java.util.Vector;

public final class FriendListResponse extends ResponseParser {
   private Vector friends;
   private int type;
   private boolean success;

   public FriendListResponse(int type) {
      this.type = type;
      // Only type 1 allocates the list; for other types getFriends returns null.
      if (this.type == 1) {
         this.friends = new Vector();
      }

   }

   public final Vector getFriends() {
      return this.friends;
   }

   public final boolean isOk() {
      return this.success;
   }

   protected final void parseBody(JsonObject json) {
      if (this.type == 1) {
         JsonArray data = json.getArray("data");

         for(int i = 0; i < data.length(); ++i) {
            // Fields use short keys with defaults when absent; an element that throws is skipped.
            try {
               JsonObject item;
               long uid = (item = data.getObject(i)).has("uid") ? item.getLong("uid") : -1L;
               int ttf = item.has("ttf") ? item.getInt("ttf") : 0;
               String avatar = item.has("avt") ? item.getString("avt") : "";
               String status = item.has("stt") ? item.getString("stt") : "";
               String displayName = item.has("dpn") ? item.getString("dpn") : "";
               Record2 record = new Record2(uid, displayName, ttf, status);
               AppData.avatarUrls.put(uid, avatar);
               this.friends.addElement(record);
            } catch (Exception e) {
            }
         }
      } else if (this.type == 2) {
         // A missing data field counts as failure.
         this.success = json.has("data") ? json.getBoolean("data") : false;
      }

   }
}
