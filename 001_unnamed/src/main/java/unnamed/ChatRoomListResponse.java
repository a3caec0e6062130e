/*
 * Turns a room-list response's data array into ResultStatus objects appended to rooms, filling
 * each missing field with a default and recording each avatar in AppData.avatarUrls under the room
 * id.
 */
package unnamed;

import java.util.Vector;

public final class ChatRoomListResponse extends ResponseParser {
   private Vector rooms = new Vector();

   public final Vector getRooms() {
      return this.rooms;
   }

   protected final void parseBody(JsonObject json) {
      JsonArray data = json.getArray("data");

      for(int i = 0; i < data.length(); ++i) {
         // A failing element is skipped and parsing goes on with the next; a missing id gives -1,
         // so all such rooms share one avatar key.
         try {
            JsonObject item;
            int id = (item = data.getObject(i)).has("id") ? item.getInt("id") : -1;
            String description = item.has("description") ? item.getString("description") : "";
            String avatar = item.has("avatar") ? item.getString("avatar") : "resource:///connect/ic_avatar_chatroom.png";
            int totalRooms = item.has("total_room") ? item.getInt("total_room") : 0;
            long createTime = item.has("create_time") ? item.getLong("create_time") : 0L;
            String name = item.has("name") ? item.getString("name") : "";
            AppData.avatarUrls.put(id, avatar);
            ResultStatus room = new ResultStatus(id, description, totalRooms, createTime, name);
            this.rooms.addElement(room);
         } catch (Exception e) {
         }
      }

   }
}
