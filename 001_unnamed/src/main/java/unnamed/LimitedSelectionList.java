/*
 * Limits how many friends can be picked on FriendInviteScreen and refreshes the screen's buttons
 * after each accepted selection or removal.
 */
package unnamed;

final class LimitedSelectionList extends ItemList2 {
   private final FriendInviteScreen screen;

   LimitedSelectionList(FriendInviteScreen screen) {
      this.screen = screen;
   }

   protected final void onItemSelected(int index, Object item) {
      // A positive AppData.maxRetries is the cap, and zero or less falls back to 5. Once the cap
      // is reached, a message is shown and the selection never reaches the superclass.
      if(AppData.maxRetries <= 0) {
         if(this.getSelectedItems() != null && this.getSelectedItems().size() >= 5) {
            FriendInviteScreen.showMessage(Strings.get(84), "Bạn chỉ có thể chọn tối đa 5 người!");
            return;
         }
      } else if(this.getSelectedItems() != null && this.getSelectedItems().size() >= AppData.maxRetries) {
         FriendInviteScreen.showMessage(Strings.get(84), "Bạn chỉ có thể chọn tối đa " + AppData.maxRetries + " người!");
         return;
      }

      super.onItemSelected(index, item);
      this.screen.updateButtons();
   }

   protected final void onItemRemoved(int index) {
      super.onItemRemoved(index);
      this.screen.updateButtons();
   }
}
