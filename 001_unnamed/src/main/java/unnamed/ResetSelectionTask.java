/*
 * Applies the total count and start index stored on FriendInviteScreen to its friend list, then
 * resets both to 0. A negative total marks the count as unknown. The start index is selected only
 * if the list has more items than that index, otherwise item 0 is selected; 10 items with start 12
 * select 0.
 */
package unnamed;

final class ResetSelectionTask implements Runnable {
   private final FriendInviteScreen screen;

   ResetSelectionTask(FriendInviteScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      if(FriendInviteScreen.getTotalCount(this.screen) >= 0) {
         FriendInviteScreen.getFriendList(this.screen).setTotalCount(FriendInviteScreen.getTotalCount(this.screen));
      } else {
         FriendInviteScreen.getFriendList(this.screen).setCountUnknown(true);
      }

      if(FriendInviteScreen.getFriendList(this.screen).getModel().getCount() > FriendInviteScreen.getStartIndex(this.screen)) {
         FriendInviteScreen.getFriendList(this.screen).setSelectedIndex(FriendInviteScreen.getStartIndex(this.screen));
      } else {
         FriendInviteScreen.getFriendList(this.screen).setSelectedIndex(0);
      }

      // After the reset, a later run reports a total of 0 rather than an unknown count.
      FriendInviteScreen.resetTotalCount(this.screen, 0);
      FriendInviteScreen.resetStartIndex(this.screen, 0);
   }
}
