package unnamed;

final class ViewRefresher implements Runnable {
   private final ListHost owner;

   ViewRefresher(ListHost owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.repaint();
   }
}
