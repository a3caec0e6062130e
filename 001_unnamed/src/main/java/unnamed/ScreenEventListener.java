/*
 * A dialog listener: accepting makes FriendInviteScreen send its invite, and rejecting does
 * nothing.
 */
package unnamed;

final class ScreenEventListener implements Listener2 {
   private final FriendInviteScreen screen;

   ScreenEventListener(FriendInviteScreen screen) {
      this.screen = screen;
   }

   public final void onReject(int option) {
   }

   public final void onAccept(int option) {
      this.screen.sendInvite();
   }
}
