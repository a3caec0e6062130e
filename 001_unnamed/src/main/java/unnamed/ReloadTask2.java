package unnamed;

final class ReloadTask2 implements Runnable {
   private final StreamSource source;

   ReloadTask2(StreamSource source) {
      this.source = source;
   }

   public final void run() {
      ChatRoomScreen.markRead();
      ChatRoomScreen.getList(StreamSource.getSource(this.source)).clear();
      ChatRoomScreen.getList(StreamSource.getSource(this.source)).setLoading(true);
      ChatRoomScreen.getList(StreamSource.getSource(this.source)).resetScroll();
      ChatRoomScreen.getList(StreamSource.getSource(this.source)).invalidate();
      if (ChatRoomScreen.getMode(StreamSource.getSource(this.source)) == 149) {
         StreamSource.getSource(this.source).reloadSecondaryTab();
      } else {
         StreamSource.getSource(this.source).reloadPrimaryTab();
      }
   }
}
