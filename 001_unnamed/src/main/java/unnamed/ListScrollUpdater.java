package unnamed;

final class ListScrollUpdater implements Runnable {
   private final ListHost owner;

   ListScrollUpdater(ListHost owner) {
      this.owner = owner;
   }

   public final void run() {
      if(this.owner.list != null && this.owner.list.getModel().size() > 0) {
         if(this.owner.list.getModel().size() > ListHost.getSelectedIndex(this.owner)) {
            this.owner.list.setSelectedIndex(ListHost.getSelectedIndex(this.owner));
            this.owner.list.scrollTo(this.owner.scrollPosition);
         }
      }

   }
}
