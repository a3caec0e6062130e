/*
 * Turns command 252's reply into rooms: each "data" entry becomes a PlaceholderContact, and its
 * avatar url, or a bundled chat-room icon, goes into AppData.avatarUrls.
 */
package unnamed;

import java.util.Vector;

/** Reply to command 252: the chat rooms of one category, as PlaceholderContacts (room ids shifted). */
public final class Command252Response extends ResponseParser {
   private Vector rooms = new Vector();

   public final Vector getRooms() {
      return this.rooms;
   }

   protected final void parseBody(JsonObject json) {
      JsonArray data = json.getArray("data");

      for(int i = 0; i < data.length(); ++i) {
         // An entry whose reading throws is skipped, and later entries are still parsed.
         try {
            JsonObject item = data.getObject(i);
            int id = item.has("id") ? item.getInt("id") : -1;
            String name = item.has("name") ? item.getString("name") : "";
            String description = item.has("description") ? item.getString("description") : "";
            int users = item.has("total_user") ? item.getInt("total_user") : 0;
            // Keyed by the shifted id, while the contact gets the raw id; a missing "id" gives -1.
            AppData.avatarUrls.put(PlaceholderContact.shiftId(id), item.has("avatar") ? item.getString("avatar") : "resource:///connect/ic_avatar_chatroom.png");
            this.rooms.addElement(new PlaceholderContact(id, name, description, 0, users));
         } catch (Exception e) {
         }
      }

   }
}
