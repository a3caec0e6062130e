/*
 * Handles the reject choice of a dialog on FriendInviteScreen by dropping the pending friend. It
 * can update and save sync state, then lowers the pending count, removes the list row and removes
 * the matching ContactStore entry. Last, it clears the screen's pending fields. The accept choice
 * does nothing.
 */
package unnamed;

import java.util.Vector;

final class FinishCallback implements Listener2 {
   private final boolean updateSync;
   private final FriendInviteScreen screen;

   FinishCallback(FriendInviteScreen screen, boolean updateSync) {
      this.screen = screen;
      this.updateSync = updateSync;
   }

   public final void onAccept(int option) {
   }

   public final void onReject(int option) {
      if(this.updateSync) {
         SyncManager.getInstance().updateWithFlag(this.screen.pendingFriend, true);
         SyncManager.getInstance().saveFriends(AppData.lastLoginTime);
      }

      // pendingFriend must still be set at this point. It is cleared only at the end, after the
      // list and the contact store have used its id.
      SyncManager.getInstance().decrementPending(this.screen.pendingFriend.getId());
      FriendInviteScreen.getFriendList(this.screen).getModel().removeAt(this.screen.pendingIndex);
      if(FriendInviteScreen.getFriendList(this.screen).getModel().getCount() <= 0) {
         FriendInviteScreen.getFriendList(this.screen).setEmptyMessage(Strings.get(399), Colors.loadIcon("11"));
      }

      if(ContactStore.getInstance().getContacts() != null) {
         Vector contacts = ContactStore.getInstance().getContacts();

         // Only the first contact with a matching id is removed, because the loop breaks right
         // after the removal.
         for(int i = 0; i < contacts.size(); ++i) {
            AlertType2 contact = (AlertType2)contacts.elementAt(i);
            if(contact.getId() == this.screen.pendingFriend.getId()) {
               contacts.removeElementAt(i);
               break;
            }
         }
      }

      FriendInviteScreen.setPendingRequestId(this.screen, -1);
      this.screen.pendingIndex = -1;
      this.screen.pendingFriend = null;
   }
}
