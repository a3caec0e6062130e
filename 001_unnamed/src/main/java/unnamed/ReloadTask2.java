/*
 * Marks chat rooms read, then clears the source ChatRoomScreen's list, shows loading, resets its
 * scroll and invalidates it before reloading: the secondary tab when that screen's mode is 149,
 * the primary tab otherwise. The screen is reached through ChatRoomReloadSink.getSource.
 */
package unnamed;

final class ReloadTask2 implements Runnable {
   private final ChatRoomReloadSink source;

   ReloadTask2(ChatRoomReloadSink source) {
      this.source = source;
   }

   public final void run() {
      ChatRoomScreen.markRead();
      ChatRoomScreen.getList(ChatRoomReloadSink.getSource(this.source)).clear();
      ChatRoomScreen.getList(ChatRoomReloadSink.getSource(this.source)).setLoading(true);
      ChatRoomScreen.getList(ChatRoomReloadSink.getSource(this.source)).resetScroll();
      ChatRoomScreen.getList(ChatRoomReloadSink.getSource(this.source)).invalidate();
      if (ChatRoomScreen.getMode(ChatRoomReloadSink.getSource(this.source)) == 149) {
         ChatRoomReloadSink.getSource(this.source).reloadSecondaryTab();
      } else {
         ChatRoomReloadSink.getSource(this.source).reloadPrimaryTab();
      }
   }
}
