/*
 * Runnable that restores the owner's list selection to the owner's source id and scrolls to the
 * saved position, only when the list exists and that index is below its item count.
 */
package unnamed;

final class ListScrollUpdater implements Runnable {
   private final ActionMenuPanel owner;

   ListScrollUpdater(ActionMenuPanel owner) {
      this.owner = owner;
   }

   public final void run() {
      if(this.owner.list != null && this.owner.list.getModel().getCount() > 0) {
         if(this.owner.list.getModel().getCount() > ActionMenuPanel.getSourceId(this.owner)) {
            this.owner.list.setSelectedIndex(ActionMenuPanel.getSourceId(this.owner));
            this.owner.list.scrollTo(this.owner.scrollPosition);
         }
      }

   }
}
