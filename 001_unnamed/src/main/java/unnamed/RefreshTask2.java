/*
 * When run, calls loadOnEnter on the given FriendInviteScreen.
 */
package unnamed;

final class RefreshTask2 implements Runnable {
   private final FriendInviteScreen screen;

   RefreshTask2(FriendInviteScreen screen) {
      this.screen = screen;
   }

   public final void run() {
      this.screen.loadOnEnter();
   }
}
