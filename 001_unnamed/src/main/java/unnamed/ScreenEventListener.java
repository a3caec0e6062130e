package unnamed;

final class ScreenEventListener implements Listener2 {
   private final FriendInviteScreen screen;

   ScreenEventListener(FriendInviteScreen screen) {
      this.screen = screen;
   }

   public final void onSecondOption(int option) {
   }

   public final void onFirstOption(int option) {
      this.screen.sendInvite();
   }
}
