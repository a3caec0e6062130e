package unnamed;

final class ListenerNotifier implements Runnable {
   private final Response event;
   private final ComposeScreen owner;

   ListenerNotifier(ComposeScreen owner, Response event) {
      this.owner = owner;
      this.event = event;
   }

   public final void run() {
      if(ComposeScreen.getListener(this.owner) != null) {
         ComposeScreen.getListener(this.owner).onResult(this.owner, this.event);
      }

   }
}
