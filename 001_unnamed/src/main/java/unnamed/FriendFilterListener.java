/*
 * Keeps only the records whose getOrdinal() is 3 and hands them to the chat room, which offers
 * them in its picker (showSearchResults). Null or empty input gives an empty list.
 */
package unnamed;

import java.util.Vector;

final class FriendFilterListener implements ItemsListener {
   private final ChatRoomScreen owner;

   FriendFilterListener(ChatRoomScreen owner) {
      this.owner = owner;
   }

   public final void onItemsChanged(Vector items, int status) {
      if (items != null && !items.isEmpty()) {
         Vector friends = new Vector();

         for(int index = 0; index < items.size(); ++index) {
            StoredRecord record;
            // Every element is assumed to be a StoredRecord; any other type throws
            // ClassCastException.
            if ((record = (StoredRecord)items.elementAt(index)).getOrdinal() == 3) {
               friends.addElement(record);
            }
         }

         this.owner.showSearchResults(friends);
      } else {
         this.owner.showSearchResults(new Vector());
      }
   }
}
