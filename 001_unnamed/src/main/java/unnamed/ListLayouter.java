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
         ComposeScreen.getItemList(this.owner).show((PopupHost)this.owner);
         int contentHeight = ComposeScreen.getHeader(this.owner).getTotalHeight() + this.owner.getFooterHeight();
         int margin;
         if((margin = (this.owner.screenHeight - contentHeight) / 2 - 5 - 4) < 0) {
            margin = 10;
         }

         this.owner.setMargins(margin, margin, 5, 5, false);
      }

   }
}
