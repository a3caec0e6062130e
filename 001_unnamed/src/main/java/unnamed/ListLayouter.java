/*
 * Runnable that sizes the compose screen's list popup and shows it centred vertically; an empty
 * list is only reported on standard output and nothing is shown.
 */
package unnamed;

final class ListLayouter implements Runnable {
   private final ComposeScreen owner;

   ListLayouter(ComposeScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      if(ComposeScreen.getItemList(this.owner).getModel().getCount() <= 0) {
         System.out.println("Not support to show a empty list!");
      } else {
         int listHeight = this.owner.updateListHeight();
         int contentHeight = ComposeScreen.getTitleBar(this.owner).getPreferredHeight() + listHeight + this.owner.getFooterHeight();
         int margin;
         // The margin is half the leftover height less 9; a 320-pixel screen with 200 pixels of
         // content gives 60 - 9 = 51. A negative result falls back to 10.
         if((margin = (AppContext.getInstance().getScreenHeight() - contentHeight) / 2 - 5 - 4) < 0) {
            margin = 10;
         }

         this.owner.show(margin, margin, 5, 5, false);
      }

   }
}
